/*
 * Reads and updates the answer status of a news entry on the school portal. FeedEntry items use
 * the message endpoints, and any other entry uses the agenda event endpoints. Each call builds a
 * JSON body and queues an ApiRequest on the injected RequestManager with a tag and a timeout. On
 * success, storeAndSync saves the entry through LocalStorage and, when it has an answer, passes it
 * to the ItemStatusSender, and only then is the status handed to the callback. Parse and network
 * errors reach the caller through exceptionListener, and cancelStatusRequests drops pending
 * requests under both tags.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

import br.com.zalbenia.escolaemmovimento.nomeescola.config.AppConstants;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.builders.FeedRequestBuilder;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.builders.EventRequestBuilder;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.ItemStatusParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.parsers.StatusParser;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.DataException;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners.ExceptionListener;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.LocalStorage;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.RequestManager;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces.ItemStatusSender;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces.ItemStatusService;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.NewsEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.StringUtils;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.components.ApiRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemStatusServiceImpl extends BaseService implements ItemStatusService {

    private LocalStorage storage;
    private RequestManager requestManager;
    /**
     * Receives a fetch action and then an update action each time an entry that has an answer is
     * saved.
     */
    private ItemStatusSender statusSender;

    /**
     * All three collaborators come from the caller; the class looks none of them up itself.
     */
    public ItemStatusServiceImpl(LocalStorage storage,
                                 RequestManager requestManager,
                                 ItemStatusSender statusSender) {
        this.storage = storage;
        this.requestManager = requestManager;
        this.statusSender = statusSender;
    }

    @Override
    public void fetchItemStatus(final User user, final NewsEntry entry,
                                final Response.Listener<String> callback, final ExceptionListener exceptionListener) {

        JSONObject requestObject = null;
        String url = null;

        try {
            // Feed entries send their numeric id as it is. Any other entry is treated as an event
            // and sends its id as a string, so an id of 42 becomes "42".
            if (entry instanceof FeedEntry) {
                requestObject = FeedRequestBuilder.buildStatusRequest(user.getToken(), entry.getId());
                url = "https://school-portal.example/api/comunicacao/BuscarStatusMensagem";
            } else {
                requestObject = EventRequestBuilder.buildEventIdRequest(user.getToken(),
                                                                        Integer.toString(entry.getId()));
                url = "https://school-portal.example/api/agenda/BuscarStatusEvento";
            }
        } catch (JSONException e) {
            exceptionListener.onExceptionResponse(e);
        }

        ApiRequest request = new ApiRequest(Request.Method.POST, url, requestObject,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    try {
                                                        // The parsed status is set as the entry's answer
                                                        // before saving, so the stored entry, the sender and
                                                        // the callback all see the server's value.
                                                        String status = StatusParser.parse(response);

                                                        entry.setAnswer(status);
                                                        storeAndSync(user, entry);
                                                        callback.onResponse(status);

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

        // The 20 second timeout is passed as 20000 milliseconds, which fits in the int the queue
        // expects.
        requestManager.add(request, "REQUEST_ITEM_STATUS",
                           (int) TimeUnit.SECONDS.toMillis(20));
    }

    @Override
    public void updateItemStatus(final User user, final NewsEntry entry,
                                 final Response.Listener<String> callback, ExceptionListener exceptionListener) {

        JSONObject requestObject = null;
        String url = null;

        try {

            // The request sends the answer already set on the entry, so the caller must set it
            // before calling.
            if (entry instanceof FeedEntry) {
                requestObject = FeedRequestBuilder.buildUpdateRequest(user.getToken(), entry.getId(),
                                                                      entry.getAnswer());
                url = "https://school-portal.example/api/comunicacao"
                        + "/AtualizarStatusMensagem";
            } else {
                requestObject = EventRequestBuilder.buildUpdateRequest(user.getToken(),
                                                                       Integer.toString(entry.getId()), entry.getAnswer());
                url = "https://school-portal.example/api/agenda/"
                        + "AtualizarStatusEvento";
            }

        } catch (JSONException e) {
            exceptionListener.onExceptionResponse(e);
        }

        ApiRequest request = new ApiRequest(Request.Method.POST, url, requestObject,
                                            new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    try {
                                                        // The returned status goes only to the callback. It
                                                        // is not written into the entry, which is saved with
                                                        // the answer it was sent with.
                                                        String status = ItemStatusParser
                                                                .parse(response);

                                                        storeAndSync(user, entry);
                                                        callback.onResponse(status);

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

        // Allows 30 seconds (30000 ms), longer than the 20 seconds a fetch is given.
        requestManager.add(request, "UPDATE_ITEM_STATUS",
                           (int) TimeUnit.SECONDS.toMillis(30));
    }

    @Override
    public void cancelStatusRequests() {
        this.requestManager.cancel("REQUEST_ITEM_STATUS");
        this.requestManager.cancel("UPDATE_ITEM_STATUS");
    }

    // Saves the entry locally and, once it has an answer, hands it to the status sender
    private void storeAndSync(User user, NewsEntry entry){

        // The entry is saved even when its answer is empty, so a fetched empty status still
        // overwrites the stored entry.
        storage.saveEntry(user, entry);

        // An entry with no answer is stored locally but nothing is passed to the sender.
        if (StringUtils.isEmpty(entry.getAnswer())) {
            return;
        }

        // The sender gets the fetch action first and then the update action. Any exception it
        // throws is printed and swallowed, so the caller's callback still runs afterwards.
        try{
            statusSender.sendFetch(user, entry, AppConstants.FETCH_STATUS_ACTION);
            statusSender.sendUpdate(user, entry, AppConstants.UPDATE_STATUS_ACTION);
        } catch(Exception e){e.printStackTrace();}

    }

}
