// Stand-in for JMessage's BasicCallback (cn.jpush.im.api.BasicCallback): plain stand-in written from
// this app's callers; the answer to a chat-service request.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
