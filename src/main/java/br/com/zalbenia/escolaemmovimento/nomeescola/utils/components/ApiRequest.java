/*
 * A JsonObjectRequest under the app's own type. It adds nothing, so the method, body and listeners
 * behave as in Volley's JsonObjectRequest.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.utils.components;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A request to the school portal: a JSON body, answered with a JSON object.
 */
public class ApiRequest extends JsonObjectRequest {

    public ApiRequest(int method, String url, JSONObject body,
                      Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
