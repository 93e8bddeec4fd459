// Stands in for the chat library's internal base of its offline-event handlers
// (cn.jpush.im.android.helpers.b.b): plain stand-in written from its one subclass here, h.
package cn.jpush.im.android.helpers.b;

import cn.jpush.im.android.c.b.g.ae;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class b {
    protected abstract void a(String key, List<ae> events, int count);

    protected abstract void a(List<ae> events, BasicCallback callback);

    /** Hands each page of events to the handler, then all of them at once; with none it only answers 0. */
    public final void run(Map<String, List<ae>> pages, BasicCallback callback) {
        List<ae> all = new ArrayList<>();
        for (Map.Entry<String, List<ae>> page : pages.entrySet()) {
            a(page.getKey(), page.getValue(), page.getValue().size());
            all.addAll(page.getValue());
        }
        if (all.isEmpty()) {
            callback.gotResult(0, "");
            return;
        }
        a(all, callback);
    }
}
