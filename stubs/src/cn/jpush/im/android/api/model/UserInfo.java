// Stand-in for JMessage's UserInfo (cn.jpush.im.android.api.model.UserInfo): plain stand-in written
// from this app's callers; the signed-in user of the local chat session.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    private final String userName;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        // Fixed to "local" in this stub, where JMessage gives the app key the user belongs to.
        return "local";
    }

    /** There is no downloaded avatar in the local session. */
    public File getAvatarFile() {
        return null;
    }
}
