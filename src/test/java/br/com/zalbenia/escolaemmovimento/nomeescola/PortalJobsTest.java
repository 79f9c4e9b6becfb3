/*
 * Runs EventService and ItemStatusService against a PortalStub started fresh for each test,
 * pointing the real request queue at it through the portal.url property. Each portal call gets
 * callbacks that set an AtomicReference, and await idles the main looper until the answer arrives,
 * because Volley delivers responses there. The tests check returned values, answers written to
 * LocalStorage, broadcast intents and the cancellation of pending requests.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import br.com.zalbenia.escolaemmovimento.nomeescola.config.AppConstants;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.exceptions.DataException;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.managers.LocalStorage;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces.EventService;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.interfaces.ItemStatusService;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.events.requests.EventRequest;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.NewsEntry;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.event.Event;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.feed.FeedEntry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class PortalJobsTest {

    /**
     * The services come from the running application, so requests go through the same
     * RequestManager queue that the app uses.
     */
    private final EscolaApplication app = (EscolaApplication) RuntimeEnvironment.getApplication();
    private final EventService events = app.getEventService();
    private final ItemStatusService statuses = app.getItemStatusService();
    private final User user = new User(1, "token-ana");
    private PortalStub portal;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalStub();
        // The rewriter reads this property for every request, so it must be set before the first
        // call. Because the stub is new in each test, event ids restart at 1.
        System.setProperty("portal.url", portal.url());
    }

    @After
    public void stopPortal() {
        // The property is cleared before the stub stops, so no later request is rewritten to a
        // stopped stub.
        System.clearProperty("portal.url");
        portal.stop();
    }

    // Idles the main looper, where Volley answers, until the reference is set or time runs out.
    private static Object await(AtomicReference<Object> result, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A null answer cannot be told apart from no answer, so only non-null results end the
        // wait; "" counts as an answer.
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Idling runs the Volley deliveries already posted to the main looper, and the sleep
            // gives the network thread time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    /**
     * Adds an event through the portal with id 0, since the portal assigns the id, and returns the
     * Event or the exception.
     */
    private Object addRemote(String title) throws Exception {
        // r::set serves as both the success listener and the ExceptionListener, so the reference
        // holds whichever arrives.
        return call(r -> events.addEventRemote(
                user.getToken(), new EventRequest(0, title, "Patio", "2026-12-20"), r::set, r::set));
    }

    /**
     * Runs one portal call and waits up to 10 seconds. A call that never answers returns null.
     */
    private static Object call(Consumer<AtomicReference<Object>> action) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        action.accept(result);
        return await(result, 10000);
    }

    /**
     * Sets the id and answer on any entry type and returns it typed as passed, so FeedEntry and
     * Event are built alike.
     */
    private static <T extends NewsEntry> T entry(T entry, int id, String answer) {
        entry.setId(id);
        entry.setAnswer(answer);
        return entry;
    }

    @Test
    public void addEventRemoteAnswersTheEventWithThePortalsId() throws Exception {
        // On the fresh stub the first add takes id 1, so the second is expected to come back with
        // 2.
        addRemote("Feira");
        Event added = (Event) addRemote("Feira de ciencias");

        assertEquals(2, added.getId());
        assertEquals("Feira de ciencias", added.getTitle());
    }

    @Test
    public void editEventRemoteAnswersTheEditedEventOrTheError() throws Exception {
        addRemote("Feira");

        Event edited = (Event) call(r -> events.editEventRemote(
                user.getToken(), new EventRequest(1, "Feira 2", "Sala", "2026-12-21"), r::set, r::set));
        assertEquals("Feira 2", edited.getTitle());
        assertEquals("Sala", edited.getDescription());

        // Id 9 was never added, so the portal's error comes back as a DataException carrying its
        // text.
        Object error = call(r -> events.editEventRemote(
                user.getToken(), new EventRequest(9, "X", "Y", "2026-12-21"), r::set, r::set));
        assertTrue(error instanceof DataException);
        assertEquals("no event 9", ((DataException) error).getMessage());
    }

    @Test
    public void deletedEventRemoteHasNoMoreDetails() throws Exception {
        addRemote("Feira");

        Event deleted = (Event) call(r -> events.deleteEventRemote(
                user.getToken(), new EventRequest(1, "Feira", "Patio", "2026-12-20"), r::set, r::set));
        assertEquals(1, deleted.getId());

        // After the delete, asking for "1" is expected to fail with the portal's error.
        assertTrue(call(r -> events.getEventDetails(user.getToken(), "1", r::set, r::set))
                           instanceof DataException);
    }

    @Test
    public void onlyTheLatestEventDetailsRequestAnswers() throws Exception {
        addRemote("Feira");
        addRemote("Bazar");
        AtomicReference<Object> first = new AtomicReference<>();
        AtomicReference<Object> latest = new AtomicReference<>();

        // Both details requests are issued before any idling, so the second finds the first still
        // pending.
        events.getEventDetails(user.getToken(), "1", first::set, first::set);
        events.getEventDetails(user.getToken(), "2", latest::set, latest::set);

        assertEquals("Bazar", ((Event) await(latest, 10000)).getTitle());
        // The first request gets half a second more of idling and must still be unanswered,
        // because the second call cancelled it.
        assertNull(await(first, 500));
    }

    @Test
    public void fetchItemStatusSetsStoresAndBroadcastsTheStatus() throws Exception {
        // Sets "READ" on the portal for message 5 first, then clears the intents that update sent,
        // so only the fetch's intents remain.
        FeedEntry sent = entry(new FeedEntry(), 5, "READ");
        call(r -> statuses.updateItemStatus(user, sent, r::set, r::set));
        shadowOf(app).clearBroadcastIntents();

        FeedEntry message = entry(new FeedEntry(), 5, null);
        // The fetch answers "READ", writes it into the passed entry and stores it under
        // "message_5" in file "user_1".
        assertEquals("READ", call(r -> statuses.fetchItemStatus(user, message, r::set, r::set)));
        assertEquals("READ", message.getAnswer());
        assertEquals("READ", storedAnswer("message_5"));
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        // A fetch that finds a status broadcasts twice: the fetch action first, then the update
        // action, each carrying the id and answer as extras.
        assertEquals(AppConstants.FETCH_STATUS_ACTION, intents.get(0).getAction());
        assertEquals(AppConstants.UPDATE_STATUS_ACTION, intents.get(1).getAction());
        assertEquals(5, intents.get(0).getIntExtra("id", 0));
        assertEquals("READ", intents.get(0).getStringExtra("answer"));

        // An event goes to the agenda path, which holds no event 5.
        Event event = entry(new Event(), 5, null);
        assertTrue(call(r -> statuses.fetchItemStatus(user, event, r::set, r::set))
                           instanceof DataException);
    }

    @Test
    public void fetchItemStatusBroadcastsNothingWhereNoAnswerWasGiven() throws Exception {
        FeedEntry message = entry(new FeedEntry(), 6, null);

        // An unanswered message reads as "". That empty value is still stored, but nothing is
        // broadcast, so the service skips the sender in this case.
        assertEquals("", call(r -> statuses.fetchItemStatus(user, message, r::set, r::set)));
        assertEquals("", storedAnswer("message_6"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void updateItemStatusIsKeptStoredAndBroadcast() throws Exception {
        // Creates event 1 on the stub so that the update has something to change.
        addRemote("Feira");
        Event event = entry(new Event(), 1, "CONFIRMED");

        assertEquals("CONFIRMED", call(r -> statuses.updateItemStatus(user, event, r::set, r::set)));
        assertEquals("CONFIRMED", storedAnswer("event_1"));
        // One update gives two broadcasts.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        // Event 9 does not exist on the stub, so the update fails with DataException.
        assertTrue(call(r -> statuses.updateItemStatus(user, entry(new Event(), 9, "X"), r::set, r::set))
                           instanceof DataException);

        Event fetched = entry(new Event(), 1, null);
        // Fetching into a fresh entry shows that the update reached the portal, not only local
        // storage.
        assertEquals("CONFIRMED", call(r -> statuses.fetchItemStatus(user, fetched, r::set, r::set)));
    }

    @Test
    public void cancelledStatusRequestsNeverAnswer() throws Exception {
        FeedEntry message = entry(new FeedEntry(), 5, "READ");
        AtomicReference<Object> fetch = new AtomicReference<>();
        AtomicReference<Object> update = new AtomicReference<>();

        statuses.fetchItemStatus(user, message, fetch::set, fetch::set);
        statuses.updateItemStatus(user, message, update::set, update::set);
        // The requests are cancelled right after being queued, before the main looper idles, so
        // neither response can have been delivered yet.
        statuses.cancelStatusRequests();

        FeedEntry other = entry(new FeedEntry(), 6, null);
        // A new fetch after the cancel still answers, showing the queue keeps working. Its wait
        // also gives the cancelled requests time to answer if they could.
        assertEquals("", call(r -> statuses.fetchItemStatus(user, other, r::set, r::set)));
        assertNull(await(fetch, 500));
        // With 0 ms the loop never runs, so the reference is read once, after all the idling
        // above.
        assertNull(await(update, 0));
    }

    /**
     * Reads an answer straight from this user's preference file, for example "message_5" in
     * "user_1".
     */
    private String storedAnswer(String name) {
        LocalStorage storage = LocalStorage.getInstance(app);
        return storage.getString(storage.getKey(AppConstants.USER_KEY_PREFIX, user), name);
    }
}
