// Stands in for the chat library's internal conversation (cn.jpush.im.android.b.c): plain stand-in
// written from its caller here, h. A single chat has a user name, a group chat a group id.
package cn.jpush.im.android.b;

import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.model.Message;

public class c {
    private final String userName;
    private final long groupId;

    public c(String userName, long groupId) {
        this.userName = userName;
        this.groupId = groupId;
    }

    public String getUserName() {
        return userName;
    }

    /** 0 for a single chat. */
    public long getGroupId() {
        return groupId;
    }

    /** A new prompt message of this conversation. */
    public Message a(PromptContent content, String s1, String fromName, String fromAppKey, long time, long serverId, String s2) {
        return new Message(content, serverId, time);
    }
}
