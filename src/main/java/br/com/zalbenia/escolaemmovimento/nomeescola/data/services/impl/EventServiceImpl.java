/*
 * Keeps a user's events in local storage as one JSON string and sends event add, edit, delete and
 * detail requests to the school portal API. The local operations share one path. readEvents loads
 * and parses the JSON stored under a key built from the user, the list is changed in memory, and
 * EventListJsonBuilder writes it back whole under the same key. The remote operations build a JSON
 * body with EventRequestBuilder, wrap it in an ApiRequest with success and error listeners, and
 * queue it on the shared RequestManager under a tag. Results reach the caller only through the
 * callback or the exceptionListener, never as return values.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.zalbenia.escolaemmovimento.nomeescola.config.AppConstants;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.builders.EventListJsonBuilder;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.builders.EventRequestBuilder;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.EventParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.EventsParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.DataException;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners.ExceptionListener;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.LocalStorage;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.RequestManager;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces.EventService;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.events.requests.EventRequest;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.lists.EventList;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.ApiRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventServiceImpl extends BaseService implements EventService {

    /**
     * Used only by the remote methods and cancelEventRequests to reach the RequestManager; the
     * local storage methods use the Context passed to them instead.
     */
    private Context context;
    private LocalStorage storage;

    public EventServiceImpl(Context context) {
        this.context = context;
        this.storage = LocalStorage.getInstance(context);
    }


    /**
     * Returns the stored events, or an empty list when nothing is stored. It returns null when the
     * stored JSON or its contents cannot be parsed, so callers must handle null as well as an
     * empty list.
     */
    @Override
    public List<Event> getEvents(Context context, User user) {

        try {
            return readEvents(context, user);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DataException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any failure while reading, building or writing the list is printed and swallowed, so the
     * caller gets no signal that the event was not saved.
     */
    @Override
    public void addEvent(Context context, User user, Event event) {
        try {
            storeNewEvent(context, user, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the response is parsed as an event list, and the first event in it is passed to
     * callback. Parse failures and Volley network errors both go to exceptionListener.
     */
    @Override
    public void addEventRemote(String token, EventRequest event, Response.Listener<Event> callback, ExceptionListener exceptionListener) {

        JSONObject requestBody = null;
        String url = null;

        try {
            requestBody = EventRequestBuilder.buildEventRequest(token, event);
            url = "https://school-portal.example/api/Agenda/AdicionarEvento";
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(Request.Method.POST, url, requestBody,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    try {
                                                        callback.onResponse(EventsParser
                                                                                    .parse(response)
                                                                                    .getEvents()
                                                                                    .get(0));
                                                    } catch (JSONException | DataException e) {
                                                        exceptionListener.onExceptionResponse(e);
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError e) {
                                                    exceptionListener.onExceptionResponse(e);
                                                }
                                            });

        // The REQUEST_ADD_EVENT tag is not the one cancelEventRequests cancels, so an add keeps
        // running when detail requests are cancelled.
        RequestManager.getInstance(context).add(request, "REQUEST_ADD_EVENT");
    }

    /**
     * Unlike add, edit and delete, the response here is read as a single event by EventParser
     * rather than as a list.
     */
    @Override
    public void getEventDetails(String token, String eventId, Response.Listener<Event> callback,
                                ExceptionListener exceptionListener) {

        JSONObject requestObject = null;

        try {
            requestObject = EventRequestBuilder.buildEventIdRequest(token, eventId);
        } catch (JSONException e) {
            exceptionListener.onExceptionResponse(e);
        }

        ApiRequest request = new ApiRequest(Request.Method.POST,
                                            "https://school-portal.example/api/"
                                                    + "agenda/BuscarDetalhesEvento", requestObject,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    try {
                                                        callback.onResponse(EventParser
                                                                                    .parse(response));
                                                        Log.d("Event Response", response.toString());
                                                    } catch (JSONException | DataException e) {
                                                        exceptionListener.onExceptionResponse(e);
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError e) {
                                                    exceptionListener.onExceptionResponse(e);
                                                }
                                            });

        // Cancels any earlier detail request still pending under the same tag before queuing this
        // one. Only the most recent eventId's response then reaches its callback.
        cancelEventRequests();
        RequestManager.getInstance(context).add(request, "REQUEST_EVENT");
    }


    /**
     * The user's storage key comes from AppConstants.USER_KEY_PREFIX and the user, and the event
     * list sits under AppConstants.EVENTS_KEY within it.
     */
    public List<Event> readEvents(Context context, User user) throws JSONException,
                                                                     DataException {
        LocalStorage storage = LocalStorage.getInstance(context);

        String key = storage.getKey(AppConstants.USER_KEY_PREFIX, user);
        String eventsOfInterestString = storage.getString(key, AppConstants.EVENTS_KEY);

        List<Event> eventsOfInterest = new ArrayList<>();

        // A missing or empty stored string gives an empty list, so a user with no saved events
        // gets [] rather than a parse error.
        if (!TextUtils.isEmpty(eventsOfInterestString)) {
            JSONObject eventsJson = new JSONObject(eventsOfInterestString);
            eventsOfInterest = EventsParser.parse(eventsJson).getEvents();
        }

        return eventsOfInterest;
    }

    /**
     * Failures in storeWithoutEvent are printed and swallowed, and storage is left as it was if
     * the read or write did not finish.
     */
    @Override
    public void removeEvent(Context context, User user, Event event) {
        try {
            storeWithoutEvent(context, user, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same request body and response handling as addEventRemote, but posts to the edit
     * endpoint under its own tag, REQUEST_EDIT_EVENT.
     */
    @Override
    public void editEventRemote(String token, EventRequest event, Response.Listener<Event> callback, ExceptionListener exceptionListener) {

        JSONObject requestBody = null;
        String url = null;

        try {
            requestBody = EventRequestBuilder.buildEventRequest(token, event);
            url = "https://school-portal.example/api/Agenda/EditarEvento";
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            callback.onResponse(EventsParser
                                    .parse(response)
                                    .getEvents()
                                    .get(0));
                        } catch (JSONException | DataException e) {
                            exceptionListener.onExceptionResponse(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        exceptionListener.onExceptionResponse(e);
                    }
                });

        RequestManager.getInstance(context).add(request, "REQUEST_EDIT_EVENT");
    }

    /**
     * The new event goes first and the stored ones follow in their stored order: with [A, B]
     * stored, adding C writes [C, A, B]. There is no check for an event with the same id, so
     * adding one event twice stores it twice.
     */
    @Override
    public void storeNewEvent(Context context, User user, Event event) throws Exception {
        LocalStorage storage = LocalStorage.getInstance(context);

        List<Event> events = new ArrayList<>();
        events.add(event);

        // Each readEvents call here reads and parses storage again. readEvents returns an empty
        // list rather than null when nothing is stored, so the isEmpty check is what skips the
        // copy.
        if (readEvents(context, user) != null && !readEvents(context, user).isEmpty()) {
            events.addAll(readEvents(context, user));
        }

        EventList eventsList = new EventList();
        eventsList.setEvents(events);

        JSONObject object = EventListJsonBuilder.build(eventsList);

        // Overwrites the whole stored list under the user's key with the newly built JSON.
        storage.store(storage.getKey(AppConstants.USER_KEY_PREFIX, user),
                      AppConstants.EVENTS_KEY, object.toString());

    }

    /**
     * Posts to the delete endpoint with the same body builder as add and edit. The callback still
     * receives the first event parsed from the response.
     */
    @Override
    public void deleteEventRemote(String token, EventRequest event, Response.Listener<Event> callback, ExceptionListener exceptionListener) {

        JSONObject requestBody = null;
        String url = null;

        try {
            requestBody = EventRequestBuilder.buildEventRequest(token, event);
            url = "https://school-portal.example/api/Agenda/ExcluirEvento";
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            callback.onResponse(EventsParser
                                    .parse(response)
                                    .getEvents()
                                    .get(0));
                        } catch (JSONException | DataException e) {
                            exceptionListener.onExceptionResponse(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        exceptionListener.onExceptionResponse(e);
                    }
                });

        RequestManager.getInstance(context).add(request, "REQUEST_DELETE_EVENT");
    }

    /**
     * Cancels only the REQUEST_EVENT tag used by getEventDetails; queued add, edit and delete
     * requests are left alone.
     */
    @Override
    public void cancelEventRequests() {
        RequestManager.getInstance(context).cancel("REQUEST_EVENT");
    }

    /**
     * Example: if the stored list is [A, B, C], removing B stores [A, C]. Every stored event whose
     * id matches is dropped. If no id matches, the list is written back unchanged.
     */
    public void storeWithoutEvent(Context context, User user, Event event) throws Exception {
        LocalStorage storage = LocalStorage.getInstance(context);

        List<Event> events = new ArrayList<>();
        // A parse failure here propagates out of the method before anything is written, so the
        // stored list stays untouched.
        List<Event> previousEvents = readEvents(context, user);

        // Keeps every stored event except the given one
        for (Event savedEvent : previousEvents) {
            if (savedEvent.getId() != event.getId()) {
                events.add(savedEvent);
            }
        }

        EventList eventsList = new EventList();
        eventsList.setEvents(events);

        JSONObject object = EventListJsonBuilder.build(eventsList);

        storage.store(storage.getKey(AppConstants.USER_KEY_PREFIX, user),
                      AppConstants.EVENTS_KEY, object.toString());

    }

}
