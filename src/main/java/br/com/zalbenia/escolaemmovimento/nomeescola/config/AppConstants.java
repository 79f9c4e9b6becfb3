/*
 * Holds names shared by storage and broadcasts: the preference file and entry names, and the
 * intent actions that receivers filter on.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.config;

public final class AppConstants {

    // LocalStorage keys: a user's key is the prefix followed by the user's id.
    public static final String USER_KEY_PREFIX = "user_";
    /**
     * This is the name inside a user's preference file under which the tests expect the stored
     * event list.
     */
    public static final String EVENTS_KEY = "events";

    // Broadcast when an entry's status has been fetched or updated.
    public static final String FETCH_STATUS_ACTION = "br.com.zalbenia.escolaemmovimento.nomeescola.FETCH_STATUS";
    public static final String UPDATE_STATUS_ACTION = "br.com.zalbenia.escolaemmovimento.nomeescola.UPDATE_STATUS";

    private AppConstants() {
    }
}
