/*
 * Splits agenda work into two parts. The local part is the user's event list on the device, read
 * or changed through a Context. The remote part is portal calls that take the user's token and
 * answer through a listener or an ExceptionListener.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces;

import android.content.Context;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners.ExceptionListener;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.events.requests.EventRequest;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import com.android.volley.Response;

import java.util.List;

/**
 * A user's agenda events: kept on the device and sent to the school portal.
 */
public interface EventService {

    /**
     * The tests expect newest first, an empty list for a user with nothing stored, and null when
     * the stored list cannot be parsed.
     */
    List<Event> getEvents(Context context, User user);

    void addEvent(Context context, User user, Event event);

    void addEventRemote(String token, EventRequest event, Response.Listener<Event> callback,
                        ExceptionListener exceptionListener);

    /**
     * The tests expect a new call to cancel an earlier one that is still pending.
     */
    void getEventDetails(String token, String eventId, Response.Listener<Event> callback,
                         ExceptionListener exceptionListener);

    /**
     * Drops every stored event that has the given event's id.
     */
    void removeEvent(Context context, User user, Event event);

    void editEventRemote(String token, EventRequest event, Response.Listener<Event> callback,
                         ExceptionListener exceptionListener);

    void storeNewEvent(Context context, User user, Event event) throws Exception;

    void deleteEventRemote(String token, EventRequest event, Response.Listener<Event> callback,
                           ExceptionListener exceptionListener);

    void cancelEventRequests();
}
