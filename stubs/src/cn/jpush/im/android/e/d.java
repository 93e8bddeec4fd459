// Stands in for the chat library's internal callback helper (cn.jpush.im.android.e.d): plain
// stand-in written from its caller here, h.
package cn.jpush.im.android.e;

import cn.jpush.im.api.BasicCallback;

public class d {
    private d() {
    }

    public static void a(BasicCallback callback, int code, String msg) {
        if (callback != null) {
            callback.gotResult(code, msg);
        }
    }
}
