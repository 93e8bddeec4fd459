// Stands in for JMessage's Message (cn.jpush.im.android.api.model.Message): plain holder written
// from its caller here, h; made by a conversation.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.PromptContent;

public class Message {
    private final PromptContent content;
    private final long serverMessageId;
    private final long createTime;

    public Message(PromptContent content, long serverMessageId, long createTime) {
        this.content = content;
        this.serverMessageId = serverMessageId;
        this.createTime = createTime;
    }

    public PromptContent getContent() {
        return content;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
