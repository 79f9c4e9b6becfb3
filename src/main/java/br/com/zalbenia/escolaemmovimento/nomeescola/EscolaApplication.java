/*
 * Builds the event and status services once in onCreate and keeps them for the app's lifetime, and
 * screens and tests reach them through the getters. The status service is given the shared device
 * storage, the shared request queue and a broadcaster bound to this application.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola;

import android.app.Application;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.LocalStorage;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.RequestManager;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl.EventServiceImpl;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl.ItemStatusSenderImpl;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.impl.ItemStatusServiceImpl;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces.EventService;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces.ItemStatusService;

/**
 * Creates the app's services when the app starts and hands them out.
 */
public class EscolaApplication extends Application {

    /**
     * Both fields are null until onCreate runs, and the getters return whatever is set at that
     * point.
     */
    private EventService eventService;
    private ItemStatusService itemStatusService;

    @Override
    public void onCreate() {
        super.onCreate();
        // These are built in onCreate, after the application's context is attached, rather than in
        // field initialisers.
        eventService = new EventServiceImpl(this);
        // Both getInstance calls return the instance kept for this application context, so every
        // caller shares one storage and one queue.
        itemStatusService = new ItemStatusServiceImpl(LocalStorage.getInstance(this),
                                                      RequestManager.getInstance(this),
                                                      new ItemStatusSenderImpl(this));
    }

    public EventService getEventService() {
        return eventService;
    }

    public ItemStatusService getItemStatusService() {
        return itemStatusService;
    }
}
