/*
 * Writes the cached chat username, avatar path and psw value into one preferences file, each under
 * its own key; nothing here reads them back.
 */
package com.bravevex.club.education.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravevex.club.education.base.BaseApplication;

/**
 * 聊天账号的缓存，文件 chat_configs
 */
public class SharePreferenceManager {
    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences("chat_configs", Context.MODE_PRIVATE);
    }

    public static void setCachedUsername(String username) {
        // commit writes synchronously on the calling thread, and each setter commits alone, so
        // three calls mean three separate writes.
        sp().edit().putString("cached_username", username).commit();
    }

    public static void setCachedAvatarPath(String path) {
        sp().edit().putString("cached_avatar_path", path).commit();
    }

    public static void setCachedPsw(String psw) {
        sp().edit().putString("cached_psw", psw).commit();
    }
}
