/*
 * Drives the offline prompt sync and checks what it leaves visible: events and messages posted to
 * the default EventBus, log lines captured by ShadowLog, and the answer of d.a().a for each server
 * message id. Before each test four users are put and a fresh Bus is registered; after it the bus
 * is unregistered. Each test queues ae items and runs a sync through login, d.a().sync or h.run.
 * It then compares the collected events, prompt texts, times and ids.
 */
package cn.jpush.im.android.helpers.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.bravevex.club.education.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.b.g;
import cn.jpush.im.android.c.b.g.ae;
import cn.jpush.im.android.d.d;
import cn.jpush.im.android.d.i;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

/** The offline prompt sync through h: what the event bus, the callback and the store show. */
public class OfflinePromptTest extends AppTest {

    /**
     * Receives both kinds of post through two onEvent overloads, one per posted type, and appends
     * each to its own list in arrival order.
     */
    public static class Bus {
        public final List<OfflineMessageEvent> events = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();

        public void onEvent(OfflineMessageEvent event) {
            events.add(event);
        }

        public void onEvent(Message message) {
            messages.add(message);
        }
    }

    private final Bus bus = new Bus();

    @Before
    public void users() {
        i.put(new g(3, "im3", "Ann"));
        i.put(new g(5, "im5", "Eve"));
        i.put(new g(42, "im42", "Bob"));
        i.put(new g(56, "im56", "Sam"));
        EventBus.getDefault().register(bus);
    }

    @After
    public void quit() {
        // JUnit builds a new Bus for every test, so the old one must leave the default bus or it
        // would keep collecting posts from later tests.
        EventBus.getDefault().unregister(bus);
    }

    private static String lastSyncLog() {
        // Tag "d" carries the sync summary line; the latest such line is returned, or null before
        // any has been logged.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("d");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private static List<String> texts(List<Message> messages) {
        List<String> texts = new ArrayList<>();
        for (Message m : messages) {
            // Every collected message must be a prompt of type app_rprbs; a message of any other
            // type fails the test here, before its text is read.
            assertEquals(PromptContent.PromptType.app_rprbs, m.getContent().getPromptType());
            texts.add(m.getContent().getPromptText());
        }
        return texts;
    }

    private OfflineMessageEvent eventOf(long groupId, String userName) {
        for (OfflineMessageEvent e : bus.events) {
            // Objects.equals lets eventOf(id, null) match a conversation whose user name is null.
            if (e.getConversation().getGroupId() == groupId && Objects.equals(userName, e.getConversation().getUserName())) {
                return e;
            }
        }
        // Failing with the group id and name shows which conversation was missing.
        throw new AssertionError("no event for " + groupId + "/" + userName);
    }

    @Test
    public void chatSignInCollectsOneEventPerConversation() {
        d.a().queue(new ae(1001, 3, 0, 1000));  // single chat from uid 3: key "3"
        d.a().queue(new ae(1002, 5, 3, 2000));  // group 3: the same key "3"
        d.a().queue(new ae(1003, 42, 0, 3000)); // key "42": no user 4, nothing shows
        d.a().queue(new ae(1004, 56, 0, 4000)); // key "56": user 5's single chat, as user 5
        JMessageClient.login("im3", "pw", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
            }
        });
        // login returns before the sync summary is logged, so the test waits for it before
        // checking anything.
        until(() -> lastSyncLog() != null);
        assertEquals("offline sync 0 ", lastSyncLog());
        // The four queued items give only two events: the two with key "3" share one, and 1003
        // adds none.
        assertEquals(2, bus.events.size());
        OfflineMessageEvent group = eventOf(3, null);
        assertEquals(Arrays.asList("Ann", "Eve"), texts(group.getOfflineMessageList()));
        // The group event keeps queue order: Ann's item at 1000 comes first and Eve's at 2000
        // second.
        assertEquals(2000, group.getOfflineMessageList().get(1).getCreateTime());
        OfflineMessageEvent single = eventOf(0, "im5");
        assertEquals(Collections.singletonList("Eve"), texts(single.getOfflineMessageList()));
        assertEquals(1004, single.getOfflineMessageList().get(0).getServerMessageId());
        // With events collected, no message is posted on its own.
        assertTrue(bus.messages.isEmpty());
        // All four ids, 1003 included, pass d.a().a afterwards, even though 1003 produced no
        // visible event.
        for (long id = 1001; id <= 1004; id++) {
            assertTrue(d.a().a(0L, id));
        }
    }

    @Test
    public void syncWithoutCollectingPostsEachMessage() {
        d.a().queue(new ae(2001, 3, 0, 5000));
        d.a().queue(new ae(2002, 5, 3, 6000));
        // The assertions follow at once, so this sync is expected to have finished when it
        // returns, unlike the login path.
        d.a().sync(false);
        assertEquals("offline sync 0 ", lastSyncLog());
        // Passing false posts each message by itself in queue order instead of grouping the
        // messages into events.
        assertTrue(bus.events.isEmpty());
        assertEquals(Arrays.asList("Ann", "Eve"), texts(bus.messages));
        assertEquals(2002, bus.messages.get(1).getServerMessageId());
        assertTrue(d.a().a(0L, 2001) && d.a().a(0L, 2002));
    }

    @Test
    public void alreadyHandledFirstEventOnlyLogs() {
        ae event = new ae(3001, 3, 0, 7000);
        // The event goes through d.a().b before run, which the test expects to make run only log
        // it.
        d.a().b(0L, Collections.singletonList(event));
        // An array lets the anonymous callback write the code; starting at -1 makes a callback
        // that never runs fail the check against 0.
        int[] code = {-1};
        new h(false).run(Collections.singletonMap("3", Collections.singletonList(event)), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                code[0] = responseCode;
            }
        });
        // The callback has already run with 0 by the time run returns.
        assertEquals(0, code[0]);
        // The first log under tag "h" must be a debug line holding only the server message id,
        // 3001.
        ShadowLog.LogItem log = ShadowLog.getLogsForTag("h").get(0);
        assertEquals(Log.DEBUG, log.type);
        assertEquals("3001", log.msg);
        assertTrue(bus.messages.isEmpty() && bus.events.isEmpty());
    }

    @Test
    public void unknownSenderFailsAndStaysPending() {
        d.a().queue(new ae(4001, 8, 0, 8000));
        d.a().sync(true);
        // Before g(8, ...) is put, the summary line carries a code other than 0, no event is
        // posted, and d.a().a answers false for 4001.
        assertEquals("offline sync 871105 ", lastSyncLog());
        assertTrue(bus.events.isEmpty());
        assertFalse(d.a().a(0L, 4001));

        i.put(new g(8, "im8", "Kim"));
        // After the put, a second sync of the same queued item gives summary 0 and an event found
        // by group id 8 that holds Kim's prompt. d.a().a then answers true for 4001.
        d.a().sync(true);
        assertEquals("offline sync 0 ", lastSyncLog());
        assertEquals(Collections.singletonList("Kim"), texts(eventOf(8, null).getOfflineMessageList()));
        assertTrue(d.a().a(0L, 4001));
    }
}
