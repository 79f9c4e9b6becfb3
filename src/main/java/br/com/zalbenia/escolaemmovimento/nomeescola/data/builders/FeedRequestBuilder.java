/*
 * Builds message status bodies, where the update body is the status body plus the answer.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.builders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bodies of the portal's message requests. Message ids travel as numbers.
 */
public final class FeedRequestBuilder {

    private FeedRequestBuilder() {
    }

    public static JSONObject buildStatusRequest(String token, int id) throws JSONException {
        // An id of 5 gives {"token":t,"messageId":5}, with the id as a JSON number.
        return new JSONObject().put("token", token).put("messageId", id);
    }

    public static JSONObject buildUpdateRequest(String token, int id, String answer)
            throws JSONException {
        return buildStatusRequest(token, id).put("status", answer);
    }
}
