/*
 * Turns an EventList back into {"events":[...]}, one object per event, which is the shape
 * EventsParser and EventParser read, so a list survives a write followed by a read.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.builders;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.lists.EventList;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes an event list as the JSON that EventsParser reads.
 */
public final class EventListJsonBuilder {

    private EventListJsonBuilder() {
    }

    public static JSONObject build(EventList eventList) throws JSONException {
        JSONArray events = new JSONArray();
        for (Event event : eventList.getEvents()) {
            // JSONObject.put with a null value removes the key, so an unanswered event has no
            // "answer" and EventParser reads it back as null. An empty list gives {"events":[]}.
            events.put(new JSONObject()
                               .put("id", event.getId())
                               .put("title", event.getTitle())
                               .put("description", event.getDescription())
                               .put("date", event.getDate())
                               .put("answer", event.getAnswer()));
        }
        return new JSONObject().put("events", events);
    }
}
