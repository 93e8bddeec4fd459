// Stand-in for JMessage's JMessageClient (cn.jpush.im.android.api.JMessageClient): plain stand-in
// written from this app's callers. Sign-in answers as a local session on the main thread, then
// syncs the session's pending offline prompt events (cn.jpush.im.android.d.d).
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.d.d;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static volatile UserInfo myInfo;

    private JMessageClient() {
    }

    /** The signed-in user, or null until login succeeds. */
    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void login(String user, String password, final BasicCallback callback) {
        // Any non-empty user name and password succeed here with no network call, unlike JMessage,
        // which checks them with its server before calling back.
        final boolean ok = user != null && !user.isEmpty() && password != null && !password.isEmpty();
        if (ok) {
            myInfo = new UserInfo(user);
        }
        if (callback == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.gotResult(0, "Success");
                } else {
                    callback.gotResult(871301, "invalid parameters");
                }
            }
        });
        if (ok) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    d.a().sync(true);
                }
            });
        }
    }

    public static void logout() {
        myInfo = null;
    }
}
