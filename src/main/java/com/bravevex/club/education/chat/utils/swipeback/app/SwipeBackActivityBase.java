/*
 * Contract for activities closed by a swipe: it exposes the layout, toggles swiping, and finishes
 * by scrolling the screen away.
 */
package com.bravevex.club.education.chat.utils.swipeback.app;

import com.bravevex.club.education.chat.utils.swipeback.SwipeBackLayout;

public interface SwipeBackActivityBase {

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
