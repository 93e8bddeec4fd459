// Stands in for the chat library's internal event dispatcher (cn.jpush.im.android.common.a_2):
// plain stand-in written from its caller here, h. It posts the message on the event bus.
package cn.jpush.im.android.common;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.eventbus.EventBus;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public static void a(int type, String event, Message message) {
        EventBus.getDefault().post(message);
    }
}
