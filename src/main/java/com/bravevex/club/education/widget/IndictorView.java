/*
 * A centered horizontal row of round dots for a banner. setIndicatorsSize appends one dot per page
 * and selects the first, and setSelectIndex repaints every dot white or gray. Dots are only ever
 * appended, so clearIndicators must run before a new size is set or the old dots stay.
 */
package com.bravevex.club.education.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图的圆点指示器：每页一个圆点，选中的为白色
 */
public class IndictorView extends LinearLayout {
    private static final int SELECTED = Color.WHITE;
    private static final int UNSELECTED = Color.parseColor("#AAAAAA");

    public IndictorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void clearIndicators() {
        removeAllViews();
    }

    //添加圆点，第一个选中
    public void setIndicatorsSize(int size) {
        // At density 2.0 each dot is 12 px, and the 3 dp margins on both sides leave 12 px between
        // dots.
        int dot = dp(6);
        for (int i = 0; i < size; i++) {
            LayoutParams params = new LayoutParams(dot, dot);
            params.setMargins(dp(3), 0, dp(3), 0);
            addView(new View(getContext()), params);
        }
        // With size 0 there are no children, and this does nothing.
        setSelectIndex(0);
    }

    /**
     * An index outside 0 to childCount-1 leaves every dot gray rather than failing.
     */
    public void setSelectIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == index ? SELECTED : UNSELECTED);
            View child = getChildAt(i);
            child.setBackground(drawable);
            child.setSelected(i == index);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // giving 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
