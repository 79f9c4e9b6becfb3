/*
 * Builds the token-carrying bodies for agenda calls. Each method starts a fresh JSONObject, and
 * every put in a chain returns that same object.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.builders;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.events.requests.EventRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bodies of the portal's agenda requests. Event ids travel as strings.
 */
public final class EventRequestBuilder {

    private EventRequestBuilder() {
    }

    public static JSONObject buildEventRequest(String token, EventRequest event)
            throws JSONException {
        // The full body nests the event, {"token":t,"event":{"id":1,...}}, where the id is the int
        // taken from EventRequest.
        JSONObject eventJson = new JSONObject()
                .put("id", event.getId())
                .put("title", event.getTitle())
                .put("description", event.getDescription())
                .put("date", event.getDate());
        return new JSONObject().put("token", token).put("event", eventJson);
    }

    public static JSONObject buildEventIdRequest(String token, String eventId)
            throws JSONException {
        return new JSONObject().put("token", token).put("eventId", eventId);
    }

    public static JSONObject buildUpdateRequest(String token, String eventId, String answer)
            throws JSONException {
        // Adds "status" to the id body: token t, id "1" and answer "CONFIRMED" give
        // {"token":t,"eventId":"1","status":"CONFIRMED"}.
        return buildEventIdRequest(token, eventId).put("status", answer);
    }
}
