// Stand-in for GSYVideoPlayer's GSYVideoHelper (com.shuyu.gsyvideoplayer.utils), written from this
// app's callers: one shared player that plays inside the list row at the chosen position and tag.
// The small window is a flag only; there is no full screen.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GSYVideoHelper {
    private final Context context;
    private final NormalGSYVideoPlayer player;
    private GSYVideoHelperBuilder builder;
    private int playPosition = -1;
    private String playTAG = "";
    /** The container each position was last bound to. */
    private final Map<Integer, ViewGroup> containers = new HashMap<>();
    private boolean small;

    public GSYVideoHelper(Context context, NormalGSYVideoPlayer player) {
        this.context = context;
        this.player = player;
    }

    public void setGsyVideoOptionBuilder(GSYVideoHelperBuilder builder) {
        this.builder = builder;
    }

    /** Binds a row: the playing row holds the player, any other row its picture and play button. */
    public void addVideoPlayer(int position, View imgView, String tag, ViewGroup container, View playBtn) {
        for (Iterator<ViewGroup> it = containers.values().iterator(); it.hasNext(); ) {
            if (it.next() == container) {
                it.remove();
            }
        }
        containers.put(position, container);
        container.removeAllViews();
        if (position == playPosition && tag.equals(playTAG)) {
            putPlayerIn(container);
            playBtn.setVisibility(View.INVISIBLE);
        } else {
            detach(imgView);
            container.addView(imgView);
            playBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setPlayPositionAndTag(int playPosition, String playTAG) {
        this.playPosition = playPosition;
        this.playTAG = playTAG;
    }

    /** Plays the builder's video in the container of the row last bound at the play position. */
    public void startPlay() {
        player.setUp(builder.url, builder.cacheWithPlay, builder.videoTitle);
        ViewGroup container = containers.get(playPosition);
        if (container != null) {
            putPlayerIn(container);
        }
        player.startPlayLogic();
        // onPrepared runs at once, with no media to wait for, where GSYVideoPlayer calls it once
        // the player has prepared the video.
        if (builder.callBack != null) {
            builder.callBack.onPrepared(builder.url);
        }
    }

    private void putPlayerIn(ViewGroup target) {
        detach(player);
        target.removeAllViews();
        target.addView(player);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public NormalGSYVideoPlayer getGsyVideoPlayer() {
        return player;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTAG() {
        return playTAG;
    }

    public void releaseVideoPlayer() {
        detach(player);
        small = false;
        playPosition = -1;
        playTAG = "";
    }

    public boolean isSmall() {
        return small;
    }

    /**
     * Only sets the flag and ignores the size and bar arguments, where GSYVideoHelper moves the
     * player into a floating small window.
     */
    public void showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        small = true;
    }

    public void smallVideoToNormal() {
        small = false;
    }

    /**
     * Always false, as there is no full screen, where GSYVideoHelper returns true after taking the
     * player back from full screen.
     */
    public boolean backFromFull() {
        return false;
    }

    /** The options of the shared player; every setter returns the builder. */
    public static class GSYVideoHelperBuilder {
        boolean cacheWithPlay;
        String videoTitle;
        String url;
        GSYSampleCallBack callBack;

        public GSYVideoHelperBuilder() {
        }

        /**
         * This and the other full-screen, lock, rotation and touch options are ignored; only
         * cache, title, URL and callback are kept.
         */
        public GSYVideoHelperBuilder setHideStatusBar(boolean hideStatusBar) {
            return this;
        }

        public GSYVideoHelperBuilder setNeedLockFull(boolean needLockFull) {
            return this;
        }

        public GSYVideoHelperBuilder setCacheWithPlay(boolean cacheWithPlay) {
            this.cacheWithPlay = cacheWithPlay;
            return this;
        }

        public GSYVideoHelperBuilder setShowFullAnimation(boolean showFullAnimation) {
            return this;
        }

        public GSYVideoHelperBuilder setRotateViewAuto(boolean rotateViewAuto) {
            return this;
        }

        public GSYVideoHelperBuilder setLockLand(boolean lockLand) {
            return this;
        }

        public GSYVideoHelperBuilder setIsTouchWiget(boolean isTouchWiget) {
            return this;
        }

        public GSYVideoHelperBuilder setVideoAllCallBack(GSYSampleCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GSYVideoHelperBuilder setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
            return this;
        }

        public GSYVideoHelperBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
