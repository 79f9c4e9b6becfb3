/*
 * Turns both notifications into the same broadcast, so only the action tells a fetch from an
 * update. The user argument is not used.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl;

import android.content.Context;
import android.content.Intent;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces.ItemStatusSender;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.NewsEntry;

/**
 * Broadcasts an entry's id and answer under the given action.
 */
public class ItemStatusSenderImpl implements ItemStatusSender {

    /**
     * This is the application context passed in by EscolaApplication.
     */
    private final Context context;

    public ItemStatusSenderImpl(Context context) {
        this.context = context;
    }

    @Override
    public void sendFetch(User user, NewsEntry entry, String action) {
        broadcast(entry, action);
    }

    @Override
    public void sendUpdate(User user, NewsEntry entry, String action) {
        broadcast(entry, action);
    }

    /**
     * Always broadcasts when called, even with a null answer, so deciding whether to notify is up
     * to the caller. Receivers read "id" as an int extra and "answer" as a string extra.
     */
    private void broadcast(NewsEntry entry, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("id", entry.getId());
        intent.putExtra("answer", entry.getAnswer());
        context.sendBroadcast(intent);
    }
}
