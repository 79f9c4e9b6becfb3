/*
 * Immutable carrier of an event's portal fields, without the answer, which EventRequestBuilder
 * turns into a request body.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.events.requests;

/**
 * The fields of an event that the portal takes when an event is added, edited or deleted.
 */
public class EventRequest {

    /**
     * On add, the tests send 0 and get back the portal's own id. On edit and delete, this id
     * selects the event.
     */
    private final int id;
    private final String title;
    private final String description;
    private final String date;

    public EventRequest(int id, String title, String description, String date) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
