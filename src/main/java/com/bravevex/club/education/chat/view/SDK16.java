/*
 * Wraps View.postOnAnimation, which schedules the action for the next animation frame; callers
 * must only use it on API 16 or later.
 */
package com.bravevex.club.education.chat.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * 调用 API 16 起才有的 View.postOnAnimation
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
