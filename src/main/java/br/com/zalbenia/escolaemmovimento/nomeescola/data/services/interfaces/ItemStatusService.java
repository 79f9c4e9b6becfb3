/*
 * Reads and sets an entry's answer on the portal. Per the tests, the result is written both into
 * the entry and into the device copy.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners.ExceptionListener;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.NewsEntry;

import com.android.volley.Response;

/**
 * The answer status of messages and events on the school portal.
 */
public interface ItemStatusService {

    void fetchItemStatus(User user, NewsEntry entry, Response.Listener<String> callback,
                         ExceptionListener exceptionListener);

    void updateItemStatus(User user, NewsEntry entry, Response.Listener<String> callback,
                          ExceptionListener exceptionListener);

    /**
     * Cancelled requests never call their listeners, while later requests still run.
     */
    void cancelStatusRequests();
}
