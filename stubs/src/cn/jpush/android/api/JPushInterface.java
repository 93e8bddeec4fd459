// Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api.JPushInterface): plain
// stand-in written from this app's callers. The device gets one stable registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {
    private JPushInterface() {
    }

    /** "rid-" + ANDROID_ID, or "rid-device0" when ANDROID_ID is unset; never null. */
    public static String getRegistrationID(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // JPush returns the id its server assigned at registration, which can be empty until
        // registration ends; this stub derives it from ANDROID_ID and never returns empty.
        return "rid-" + (androidId == null || androidId.isEmpty() ? "device0" : androidId);
    }
}
