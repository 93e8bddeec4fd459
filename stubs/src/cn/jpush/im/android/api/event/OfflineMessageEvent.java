// Stands in for JMessage's OfflineMessageEvent (cn.jpush.im.android.api.event.OfflineMessageEvent):
// plain holder written from its caller here, h.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.b.c;

import java.util.List;

public class OfflineMessageEvent {
    private final c conversation;
    private final List<Message> messages;

    public OfflineMessageEvent(c conversation, List<Message> messages) {
        this.conversation = conversation;
        this.messages = messages;
    }

    public c getConversation() {
        return conversation;
    }

    public List<Message> getOfflineMessageList() {
        return messages;
    }
}
