/*
 * Forwards a short message to ToastUtils.showToast with the given context and adds nothing.
 */
package com.bravevex.club.education.chat.utils;

import android.content.Context;

import com.bravevex.club.education.utils.ToastUtils;

public class ToastUtil {
    public static void shortToast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }
}
