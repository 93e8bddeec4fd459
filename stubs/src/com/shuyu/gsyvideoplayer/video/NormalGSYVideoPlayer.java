// Stand-in for GSYVideoPlayer's NormalGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), written from
// this app's callers: a plain player view that keeps the URL and the play state and decodes nothing.
// It holds a title and a start button built in code; the start button switches PLAYING and PAUSE.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class NormalGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private TextView titleTextView;
    private TextView startButton;
    private View thumbImageView;
    private String url;
    private int currentState = CURRENT_STATE_NORMAL;

    public NormalGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public NormalGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        titleTextView = new TextView(context);
        addView(titleTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        startButton = new TextView(context);
        startButton.setText("播放");
        addView(startButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentState == CURRENT_STATE_PLAYING) {
                    setState(CURRENT_STATE_PAUSE);
                } else {
                    startPlayLogic();
                }
            }
        });
    }

    /** Takes the video to play; the player waits in NORMAL until it is started. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * Only marks the player as current and PLAYING, where the library prepares and starts the
     * media here.
     */
    public void startPlayLogic() {
        GSYVideoManager.setCurrent(this);
        setState(CURRENT_STATE_PLAYING);
    }

    /** State changes made by the manager (pause, resume, release). */
    public void setState(int state) {
        currentState = state;
        startButton.setText(state == CURRENT_STATE_PLAYING ? "暂停" : "播放");
        if (thumbImageView != null) {
            thumbImageView.setVisibility(state == CURRENT_STATE_PLAYING ? View.GONE : View.VISIBLE);
        }
    }

    public void setThumbImageView(View view) {
        if (thumbImageView != null) {
            removeView(thumbImageView);
        }
        thumbImageView = view;
        if (view != null) {
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setVisibility(currentState == CURRENT_STATE_PLAYING ? View.GONE : View.VISIBLE);
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Always 0, where the library's player returns the video length in milliseconds.
     */
    public int getDuration() {
        return 0;
    }

    /**
     * Always 0, where the library's player returns the playback position in milliseconds.
     */
    public int getCurrentPositionWhenPlaying() {
        return 0;
    }

    public int getCurrentState() {
        return currentState;
    }

    public String getUrl() {
        return url;
    }
}
