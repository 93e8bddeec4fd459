/*
 * A plain FrameLayout subclass with no behaviour of its own; both constructors pass straight to
 * the parent, for use from code and from XML inflation.
 */
package com.bravevex.club.education.chat.utils.swipeback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * @descrip《右滑返回的布局，SwipeBackActivityBase 所用》
 */
public class SwipeBackLayout extends FrameLayout {

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
