/*
 * Notifies the rest of the app once an entry's status is known. The action argument names the
 * broadcast to send.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.NewsEntry;

/**
 * Tells the rest of the app that an entry's status was fetched or updated.
 */
public interface ItemStatusSender {

    void sendFetch(User user, NewsEntry entry, String action);

    void sendUpdate(User user, NewsEntry entry, String action);
}
