/*
 * Slides a view up into place from one full view height below, over 300 ms.
 */
package com.bravevex.club.education.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 弹窗动画
 */
public class AnimationUtils {

    /**
     * 从底部滑上来
     */
    public static void slideToUp(View v) {
        // Y offsets are fractions of the view's own height: going from 1 to 0 means a 200 px tall
        // view starts drawn 200 px lower. Only the drawing moves; the layout position stays.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(300);
        v.startAnimation(slide);
    }
}
