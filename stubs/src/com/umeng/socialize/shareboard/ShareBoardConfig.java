// Stand-in for Umeng share's board settings (com.umeng.socialize.shareboard.ShareBoardConfig): plain
// stand-in written from this app's callers; ShareAction reads the title and the cancel text.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;

    private String titleText = "";
    private String cancelButtonText = "";

    /**
     * These three setters ignore their argument here, unlike Umeng's, which keeps the colour,
     * position and indicator setting.
     */
    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        return this;
    }

    public ShareBoardConfig setShareboardPostion(int position) {
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        return this;
    }

    public ShareBoardConfig setCancelButtonText(String text) {
        cancelButtonText = text;
        return this;
    }

    public ShareBoardConfig setTitleText(String text) {
        titleText = text;
        return this;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }
}
