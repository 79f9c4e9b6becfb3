/*
 * Maps one portal event object onto an Event, or throws DataException when the object carries
 * "error".
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.DataException;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventParser {

    private EventParser() {
    }

    public static Event parse(JSONObject json) throws JSONException, DataException {
        // This check comes before any field is read, so an error reply without event fields still
        // gives the portal's text rather than a JSONException.
        if (json.has("error")) {
            throw new DataException(json.getString("error"));
        }

        Event event = new Event();
        // The id, title, description and date are required, and a missing one throws
        // JSONException. The answer may be absent, in which case it stays null.
        event.setId(json.getInt("id"));
        event.setTitle(json.getString("title"));
        event.setDescription(json.getString("description"));
        event.setDate(json.getString("date"));
        event.setAnswer(json.optString("answer", null));
        return event;
    }
}
