// Stand-in for Umeng share's web page media (com.umeng.socialize.media.UMWeb): plain stand-in written
// from this app's callers.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
