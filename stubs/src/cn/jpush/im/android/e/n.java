// Stands in for the chat library's internal user lookup (cn.jpush.im.android.e.n): plain stand-in
// written from its caller here, h. It answers at once from the user directory, not over the network.
package cn.jpush.im.android.e;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.b.g;
import cn.jpush.im.android.d.i;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class n {
    private n() {
    }

    /** Answers code 0 with the users the directory knows among the uids; unknown ones are left out. */
    public static void a(Set<Long> uids, GetUserInfoListCallback callback) {
        List<UserInfo> users = new ArrayList<>();
        for (Long uid : uids) {
            g user = i.a(uid);
            if (user != null) {
                users.add(user);
            }
        }
        callback.gotResult(0, "", users);
    }
}
