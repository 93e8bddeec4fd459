// Stands in for the chat library's internal user (cn.jpush.im.android.b.g): plain stand-in written
// from its caller here, h.
package cn.jpush.im.android.b;

import cn.jpush.im.android.api.model.UserInfo;

public class g extends UserInfo {
    private final long uid;
    private final String displayName;

    public g(long uid, String userName, String displayName) {
        super(userName);
        this.uid = uid;
        this.displayName = displayName;
    }

    public long getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : getUserName();
    }
}
