/*
 * A PopupWindow whose one-argument showAsDropDown, on API 24 and up, first shrinks the popup's
 * height to the space between the anchor's bottom edge and the bottom of the screen. The other
 * showAsDropDown overloads are not adjusted.
 */
package com.bravevex.club.education.widget;

import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 7.0以上showAsDropDown全屏时，高度改为锚点以下的部分
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // A screen 1920 px high with an anchor whose top is at 300 and whose height is 100
            // gives 1920 - 400 = 1520.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - (location[1] + anchor.getHeight());
            // The new height stays on the window for later shows as well.
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
