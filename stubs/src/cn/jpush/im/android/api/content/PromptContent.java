// Stands in for JMessage's PromptContent (cn.jpush.im.android.api.content.PromptContent): plain
// holder written from its caller here, h.
package cn.jpush.im.android.api.content;

public class PromptContent {
    private final String text;
    private final PromptType type;

    public PromptContent(String text, PromptType type) {
        this.text = text;
        this.type = type;
    }

    public String getPromptText() {
        return text;
    }

    public PromptType getPromptType() {
        return type;
    }

    public enum PromptType {
        app_rprbs
    }
}
