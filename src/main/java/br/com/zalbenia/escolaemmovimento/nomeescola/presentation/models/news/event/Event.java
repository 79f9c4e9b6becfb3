/*
 * Adds the agenda fields to a NewsEntry. Every field is a plain string, the date included, and
 * each is copied to and from JSON unchanged.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.NewsEntry;

/**
 * An agenda event.
 */
public class Event extends NewsEntry {

    private String title;
    private String description;
    /**
     * Kept as the text given, since nothing here parses or checks it.
     */
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
