// Stand-in for Umeng share and sign-in's UMShareAPI (com.umeng.socialize.UMShareAPI): plain stand-in
// written from this app's callers. Sign-in answers with one stable identity per platform on the
// device, built from its ANDROID_ID.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Posts onStart(p), then onComplete(p, 2, {openid, uid}) to the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        // No platform sign-in takes place and the map holds only openid and uid, where Umeng
        // returns the user's profile from the platform.
        String androidId = null;
        if (activity != null) {
            androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        String id = (platform == SHARE_MEDIA.WEIXIN ? "wx" : "qq") + "-"
                + (androidId == null || androidId.isEmpty() ? "device0" : androidId);
        final Map<String, String> data = new HashMap<>();
        data.put("openid", id);
        data.put("uid", id);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 2, data);
            }
        });
    }

    /** Posts onStart(p), then onComplete(p, 1, {}) to the main thread. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 1, new HashMap<String, String>());
            }
        });
    }

    /**
     * Does nothing, where Umeng passes the result on to the platform SDK to finish sign-in or
     * sharing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
