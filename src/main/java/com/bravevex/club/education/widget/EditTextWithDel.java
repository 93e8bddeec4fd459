/*
 * An EditText that shows a clear icon at its right end only while it is focused and holds text. A
 * text watcher and the focus callback both call setDel to add or remove the icon. onTouchEvent
 * clears the text when a tap is released over the icon area.
 */
package com.bravevex.club.education.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框
 */
public class EditTextWithDel extends EditText {
    /**
     * Bounds are set once in init because setCompoundDrawables, unlike the intrinsic-bounds
     * variant, draws nothing without them.
     */
    private Drawable del;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        del = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        del.setBounds(0, 0, del.getIntrinsicWidth(), del.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDel();
            }
        });
        // Covers text set before the watcher existed; a new view is not focused, so the icon
        // starts hidden.
        setDel();
    }

    private void setDel() {
        // All four compound drawables are replaced, so any left, top or bottom drawable given in
        // XML is removed.
        setCompoundDrawables(null, null, isFocused() && length() > 0 ? del : null, null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setDel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the right drawable, so taps count only while the icon shows. For example, a
        // width of 600, right padding of 20 and a 48 px icon clear the text on any release past x
        // = 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - del.getIntrinsicWidth()) {
            // setText fires afterTextChanged, which hides the icon again; the event still goes on
            // to EditText below.
            setText("");
        }
        return super.onTouchEvent(event);
    }
}
