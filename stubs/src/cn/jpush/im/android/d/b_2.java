// Stands in for the chat library's internal conversation list (cn.jpush.im.android.d.b_2): plain
// stand-in written from its caller here, h. Each conversation is made on first use and kept.
package cn.jpush.im.android.d;

import cn.jpush.im.android.b.c;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final Map<String, c> singles = new HashMap<>();
    private final Map<Long, c> groups = new HashMap<>();

    private b_2() {
    }

    public static b_2 a() {
        return INSTANCE;
    }

    /** The single chat with this user. */
    public c a(String userName, String appKey) {
        String key = userName + "@" + appKey;
        c conversation = singles.get(key);
        if (conversation == null) {
            conversation = new c(userName, 0L);
            singles.put(key, conversation);
        }
        return conversation;
    }

    /** The group chat with this id. */
    public c a(long groupId) {
        c conversation = groups.get(groupId);
        if (conversation == null) {
            conversation = new c(null, groupId);
            groups.put(groupId, conversation);
        }
        return conversation;
    }
}
