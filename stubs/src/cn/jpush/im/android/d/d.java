// Stands in for the chat library's internal offline event store (cn.jpush.im.android.d.d): plain
// stand-in written from its callers here, h and JMessageClient's sign-in. It holds the pending
// offline prompt events (the app queues none) and which of them are handled, and syncs them
// through h.
package cn.jpush.im.android.d;

import cn.jpush.im.android.c.b.g.ae;
import cn.jpush.im.android.e.j;
import cn.jpush.im.android.helpers.b.h;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class d {
    private static final String TAG = "d";
    private static final d INSTANCE = new d();
    private final List<ae> pending = new ArrayList<>();
    private final Map<Long, Set<Long>> handled = new HashMap<>();

    private d() {
    }

    public static d a() {
        return INSTANCE;
    }

    /** Whether the owner's event is handled. */
    public boolean a(long owner, long eventId) {
        Set<Long> ids = handled.get(owner);
        return ids != null && ids.contains(eventId);
    }

    /** Marks the owner's events handled. */
    public void b(long owner, List<ae> events) {
        Set<Long> ids = handled.get(owner);
        if (ids == null) {
            ids = new HashSet<>();
            handled.put(owner, ids);
        }
        for (ae event : events) {
            ids.add(event.c());
        }
    }

    /** For tests: an offline event waiting for the next sync. */
    public void queue(ae event) {
        pending.add(event);
    }

    /** Runs the pending events that are not handled through h, a page per conversation key. */
    public void sync(boolean collectMode) {
        Map<String, List<ae>> pages = new LinkedHashMap<>();
        for (ae event : pending) {
            if (a(0L, event.c())) {
                continue;
            }
            String key = event.v() != 0L ? String.valueOf(event.v()) : String.valueOf(event.g());
            List<ae> page = pages.get(key);
            if (page == null) {
                page = new ArrayList<>();
                pages.put(key, page);
            }
            page.add(event);
        }
        new h(collectMode).run(pages, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                j.f(TAG, "offline sync " + responseCode + " " + responseMessage);
                pending.removeIf(event -> a(0L, event.c()));
            }
        });
    }
}
