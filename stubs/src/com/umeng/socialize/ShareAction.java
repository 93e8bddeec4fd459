// Stand-in for Umeng share's ShareAction (com.umeng.socialize.ShareAction): plain stand-in written
// from this app's callers. open() shows the share board as an AlertDialog, one item per display
// platform; share() reports that the share went out (onStart, then onResult, on the main thread).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /** The share board: one item per display platform; picking one calls the board listener. */
    public void open(ShareBoardConfig config) {
        final SHARE_MEDIA[] platforms = displayList;
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = name(platforms[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(config.getTitleText())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            // A new empty SnsPlatform is passed, where Umeng's board passes the
                            // entry that was tapped.
                            boardListener.onclick(new SnsPlatform(), platforms[which]);
                        }
                    }
                })
                .setNegativeButton(config.getCancelButtonText(), null)
                .show();
    }

    /** Reports that the share went out: onStart(platform), then onResult(platform). */
    public void share() {
        // Nothing is sent, not even the image from withMedia, and onError or onCancel never come;
        // Umeng hands off to the platform app and reports its outcome.
        final UMShareListener listener = callback;
        final SHARE_MEDIA p = platform;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(p);
                listener.onResult(p);
            }
        });
    }

    private static String name(SHARE_MEDIA p) {
        switch (p) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QQ:
                return "QQ";
            default:
                return "QQ空间";
        }
    }
}
