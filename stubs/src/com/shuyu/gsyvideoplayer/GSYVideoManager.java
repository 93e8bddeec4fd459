// Stand-in for GSYVideoPlayer's GSYVideoManager, written from this app's callers: it knows the
// player that plays now and pauses, resumes or releases it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

public class GSYVideoManager {
    private static NormalGSYVideoPlayer current;

    private GSYVideoManager() {
    }

    /** Called by a player that starts playing. */
    public static void setCurrent(NormalGSYVideoPlayer player) {
        current = player;
    }

    /**
     * Only switches the player's state field and button text; GSYVideoManager pauses and resumes
     * the real media playback.
     */
    public static void onPause() {
        if (current != null && current.getCurrentState() == NormalGSYVideoPlayer.CURRENT_STATE_PLAYING) {
            current.setState(NormalGSYVideoPlayer.CURRENT_STATE_PAUSE);
        }
    }

    public static void onResume() {
        if (current != null && current.getCurrentState() == NormalGSYVideoPlayer.CURRENT_STATE_PAUSE) {
            current.setState(NormalGSYVideoPlayer.CURRENT_STATE_PLAYING);
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.setState(NormalGSYVideoPlayer.CURRENT_STATE_NORMAL);
        }
        current = null;
    }
}
