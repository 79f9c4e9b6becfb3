/*
 * Thrown by every parser here when the portal's JSON has an "error" key, and carries that key's
 * text unchanged.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions;

/**
 * The portal answered with an error; the message is the portal's error text.
 */
public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }
}
