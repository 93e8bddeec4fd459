/*
 * Builds and shows a dialog with an advertisement image and a close button. Tapping the image
 * dismisses the dialog and opens the camp signup for old or new students, chosen by the
 * isOldStudent value in SPUtils. The context must be able to host a dialog and start activities
 * without extra flags, as an Activity can.
 */
package com.bravevex.club.education.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.bravevex.club.education.R;
import com.bravevex.club.education.ui.EnglishNewCampActivity;
import com.bravevex.club.education.ui.EnglishOldCampActivity;
import com.bravevex.club.education.utils.SPUtils;

/**
 * 英语训练营广告弹窗：点击广告去报名（老生 / 新生），点击关闭按钮关闭
 */
public class MyAdvertisementView {
    private final Context context;
    /**
     * Replaced by each showDialog call; the click listeners read this field, not a local variable.
     */
    private Dialog dialog;

    public MyAdvertisementView(Context context) {
        this.context = context;
    }

    public void showDialog() {
        dialog = new Dialog(context);
        // Dialog requires the title feature to be dropped before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_advertisement);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the layout's own drawing visible instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.findViewById(R.id.advertisement_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.advertisement_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "" default makes get return a String. Only exactly "1" picks the old-student
                // screen; a missing value picks the new one. A non-String value stored under this
                // key would fail the cast.
                String isOldStudent = (String) SPUtils.get(context, "isOldStudent", "");
                Intent intent = new Intent(context, "1".equals(isOldStudent) ? EnglishOldCampActivity.class : EnglishNewCampActivity.class);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
