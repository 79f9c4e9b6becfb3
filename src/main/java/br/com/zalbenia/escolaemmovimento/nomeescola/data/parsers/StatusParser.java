/*
 * Reads the top-level status of a fetch reply, after the same error check as the other parsers.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.DataException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status that the portal holds for a message or an event ("" where none was given).
 */
public final class StatusParser {

    private StatusParser() {
    }

    public static String parse(JSONObject json) throws JSONException, DataException {
        if (json.has("error")) {
            throw new DataException(json.getString("error"));
        }
        // {"status":"READ"} gives "READ". The key must be present, even with an empty value, or
        // JSONException is thrown.
        return json.getString("status");
    }
}
