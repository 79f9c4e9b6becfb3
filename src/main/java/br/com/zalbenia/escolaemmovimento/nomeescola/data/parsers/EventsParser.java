/*
 * Reads {"events":[...]} into an EventList, handing each element to EventParser in array order.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.DataException;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.lists.EventList;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventsParser {

    private EventsParser() {
    }

    public static EventList parse(JSONObject json) throws JSONException, DataException {
        if (json.has("error")) {
            throw new DataException(json.getString("error"));
        }

        // A missing "events" key throws JSONException, while an empty array gives an empty list,
        // not null.
        JSONArray array = json.getJSONArray("events");
        List<Event> events = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // One malformed element, or one carrying "error", aborts the whole parse, so a partial
            // list is never returned.
            events.add(EventParser.parse(array.getJSONObject(i)));
        }

        EventList eventList = new EventList();
        eventList.setEvents(events);
        return eventList;
    }
}
