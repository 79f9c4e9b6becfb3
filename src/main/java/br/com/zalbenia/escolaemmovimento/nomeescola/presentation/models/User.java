/*
 * Holds a user's id, which names their storage key, and the token sent with every portal call.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models;

public class User {

    private final int id;
    private final String token;

    public User(int id, String token) {
        this.id = id;
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
