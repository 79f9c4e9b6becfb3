/*
 * Base of messages and events. The id, together with the subclass, picks the storage name and the
 * portal path.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news;

/**
 * An item of the news: a message or an event, with the user's answer to it.
 */
public class NewsEntry {

    private int id;
    /**
     * Null until the user answers or a status is fetched.
     */
    private String answer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
