/*
 * Checks the device side of EventService through the running application's service: ordering,
 * per-user separation, kept fields, broken storage and removal. Robolectric gives each test a
 * fresh application, so every test starts with no events stored.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.zalbenia.escolaemmovimento.nomeescola.config.AppConstants;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.LocalStorage;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces.EventService;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventStorageTest {

    private final EscolaApplication app = (EscolaApplication) RuntimeEnvironment.getApplication();
    private final EventService service = app.getEventService();
    /**
     * This user has id 1, so their events live in the preference file "user_1".
     */
    private final User ana = new User(1, "token-ana");

    /**
     * The answer stays null unless a test sets it.
     */
    static Event event(int id, String title) {
        Event event = new Event();
        event.setId(id);
        event.setTitle(title);
        event.setDescription("Patio");
        event.setDate("2026-12-20");
        return event;
    }

    /**
     * Reduces the stored list to ids so that order can be checked with one assert.
     */
    private List<Integer> storedIds(User user) {
        List<Integer> ids = new ArrayList<>();
        for (Event event : service.getEvents(app, user)) {
            ids.add(event.getId());
        }
        return ids;
    }

    @Test
    public void appStartsWithWorkingServices() {
        assertTrue(service.getEvents(app, ana).isEmpty());
        assertTrue(app.getItemStatusService() != null);
    }

    @Test
    public void addEventPutsTheNewEventFirst() {
        service.addEvent(app, ana, event(1, "A"));
        service.addEvent(app, ana, event(2, "B"));

        // Events added as 1 then 2 read back as 2 then 1, because each add goes to the front.
        assertEquals(List.of(2, 1), storedIds(ana));
    }

    @Test
    public void getEventsReturnsTheUsersOwnEventsWithTheirFields() {
        Event stored = event(3, "Feira de ciencias");
        stored.setAnswer("CONFIRMED");
        service.addEvent(app, ana, stored);
        // A second user, with id 2, stores into another file, so this event must not show up here.
        service.addEvent(app, new User(2, "token-bia"), event(4, "Outro"));

        List<Event> events = service.getEvents(app, ana);
        assertEquals(1, events.size());
        Event read = events.get(0);
        assertEquals(3, read.getId());
        assertEquals("Feira de ciencias", read.getTitle());
        assertEquals("Patio", read.getDescription());
        assertEquals("2026-12-20", read.getDate());
        assertEquals("CONFIRMED", read.getAnswer());
        // A user with nothing stored gets an empty list, not null.
        assertTrue(service.getEvents(app, new User(9, "token")).isEmpty());
    }

    @Test
    public void getEventsIsNullWhereTheStoredJsonIsBroken() {
        LocalStorage storage = LocalStorage.getInstance(app);
        // Writes unparsable text exactly where the service keeps this user's list: file "user_1",
        // name "events".
        storage.store(storage.getKey(AppConstants.USER_KEY_PREFIX, ana), AppConstants.EVENTS_KEY,
                      "{broken");

        assertNull(service.getEvents(app, ana));
    }

    @Test
    public void removeEventDropsEveryEventWithThatId() {
        service.addEvent(app, ana, event(1, "A"));
        service.addEvent(app, ana, event(2, "B"));
        service.addEvent(app, ana, event(1, "A again"));
        service.addEvent(app, ana, event(3, "C"));

        // Adding 1, 2, 1 and 3 leaves 3, 1, 2, 1. Removing id 1 takes both copies and leaves 3, 2,
        // since only the id is compared, not the title.
        service.removeEvent(app, ana, event(1, "A"));

        assertEquals(List.of(3, 2), storedIds(ana));
    }

    @Test
    public void removeEventKeepsALoneEventWithAnotherId() {
        service.addEvent(app, ana, event(1, "A"));

        // Removing an id that is not stored leaves the list unchanged.
        service.removeEvent(app, ana, event(2, "B"));
        assertEquals(List.of(1), storedIds(ana));

        service.removeEvent(app, ana, event(1, "A"));
        // Removing the last event leaves an empty list rather than null.
        assertTrue(storedIds(ana).isEmpty());
    }
}
