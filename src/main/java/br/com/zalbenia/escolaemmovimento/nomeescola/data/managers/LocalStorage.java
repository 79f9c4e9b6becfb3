/*
 * Keeps string values on the device, one private SharedPreferences file per key (such as a user's
 * "user_1"), with one instance per application context. saveEntry builds the user's key and an
 * entry name, then writes through store. getString reads the value back and gives null where
 * nothing was written.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.managers;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.zalbenia.escolaemmovimento.nomeescola.config.AppConstants;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.NewsEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;

/**
 * Values kept on the device: one SharedPreferences file per key.
 */
public class LocalStorage {

    /**
     * The instance is replaced, not reused, when a different application context asks, as happens
     * when a fresh application is created for each test.
     */
    private static LocalStorage instance;

    private final Context context;

    private LocalStorage(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocalStorage getInstance(Context context) {
        // Comparing with getApplicationContext() works because the constructor always keeps the
        // application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocalStorage(context);
        }
        return instance;
    }

    /**
     * For example, prefix "user_" and user id 1 give "user_1".
     */
    public String getKey(String prefix, User user) {
        return prefix + user.getId();
    }

    public String getString(String key, String name) {
        return preferences(key).getString(name, null);
    }

    public void store(String key, String name, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a getString
        // right afterwards sees the new value.
        preferences(key).edit().putString(name, value).apply();
    }

    // Stores the entry's answer under the user's key, messages and events apart.
    public void saveEntry(User user, NewsEntry entry) {
        // Only FeedEntry gets "message_", and every other entry, Event included, gets "event_". A
        // message and an event with id 5 therefore land under "message_5" and "event_5".
        String name = (entry instanceof FeedEntry ? "message_" : "event_") + entry.getId();
        store(getKey(AppConstants.USER_KEY_PREFIX, user), name, entry.getAnswer());
    }

    private SharedPreferences preferences(String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}
