/*
 * Takes a status update reply and returns the status nested under "item", after the shared error
 * check.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.DataException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the status of the item that the portal answers to a status update.
 */
public final class ItemStatusParser {

    private ItemStatusParser() {
    }

    public static String parse(JSONObject json) throws JSONException, DataException {
        if (json.has("error")) {
            throw new DataException(json.getString("error"));
        }
        // {"item":{"status":"CONFIRMED"}} gives "CONFIRMED". A missing item or status throws
        // JSONException.
        return json.getJSONObject("item").getString("status");
    }
}
