/*
 * Owns one Volley queue per application context and adds requests to it under a tag, so a whole
 * group can be cancelled together. Every request passes through the HurlStack URL rewriter just
 * before it is sent.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.managers;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue. Where the system property portal.url is set, requests to
 * the portal's base address go to that address instead.
 */
public class RequestManager {

    private static final String PORTAL_URL = "https://school-portal.example/api/";

    private static RequestManager instance;

    private final Context context;
    private final RequestQueue queue;

    private RequestManager(Context context) {
        this.context = context.getApplicationContext();
        // The rewriter reads the property for each request, so setting or clearing it takes effect
        // on the next request. String.replace swaps every occurrence of the base address.
        this.queue = Volley.newRequestQueue(this.context, new HurlStack(url -> {
            String portalUrl = System.getProperty("portal.url");
            return portalUrl == null ? url : url.replace(PORTAL_URL, portalUrl);
        }));
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public void add(Request<?> request, String tag) {
        request.setTag(tag);
        queue.add(request);
    }

    public void add(Request<?> request, String tag, int timeoutMs) {
        // The timeout limits each try. Volley retries with its default count and grows the timeout
        // by its default multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs,
                                                      DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                                      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        add(request, tag);
    }

    /**
     * Volley delivers neither a response nor an error for a cancelled request, so none of its
     * listeners run.
     */
    public void cancel(String tag) {
        queue.cancelAll(tag);
    }
}
