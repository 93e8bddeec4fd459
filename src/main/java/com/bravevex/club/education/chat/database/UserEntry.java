/*
 * Records which user and app key pairs have logged in, as "appKey/userName" strings in one string
 * set; for user amy and key k1 the stored string is "k1/amy". getUser returns an entry only when
 * that string is present, and null otherwise.
 */
package com.bravevex.club.education.chat.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravevex.club.education.base.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录过聊天的用户，存于 chat_users
 */
public class UserEntry {
    private static final String KEY = "users";
    private final String userName;
    private final String appKey;

    public UserEntry(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences("chat_users", Context.MODE_PRIVATE);
    }

    public static UserEntry getUser(String userName, String appKey) {
        Set<String> users = sp().getStringSet(KEY, new HashSet<String>());
        return users.contains(appKey + "/" + userName) ? new UserEntry(userName, appKey) : null;
    }

    public void save() {
        // The set from getStringSet must not be changed in place, so it is copied before adding;
        // adding a pair that is already there changes nothing.
        Set<String> users = new HashSet<>(sp().getStringSet(KEY, new HashSet<String>()));
        users.add(appKey + "/" + userName);
        sp().edit().putStringSet(KEY, users).commit();
    }
}
