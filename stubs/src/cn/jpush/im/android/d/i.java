// Stands in for the chat library's internal user directory (cn.jpush.im.android.d.i): plain
// stand-in written from its callers here, h and n. A map from uid to user.
package cn.jpush.im.android.d;

import cn.jpush.im.android.b.g;

import java.util.HashMap;
import java.util.Map;

public class i {
    private static final i INSTANCE = new i();
    private static final Map<Long, g> USERS = new HashMap<>();

    private i() {
    }

    public static i a() {
        return INSTANCE;
    }

    /** The user with this uid, or null when unknown. */
    public static g a(long uid) {
        return USERS.get(uid);
    }

    /** For tests: makes a user known. */
    public static void put(g user) {
        USERS.put(user.getUid(), user);
    }
}
