/*
 * Receives a request's failure, such as a DataException carrying the portal's error text.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.listeners;

public interface ExceptionListener {

    void onExceptionResponse(Exception e);
}
