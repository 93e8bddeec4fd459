// Stands in for the chat library's internal log (cn.jpush.im.android.e.j): plain stand-in written
// from its callers here.
package cn.jpush.im.android.e;

import android.util.Log;

public class j {
    private j() {
    }

    public static void f(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
