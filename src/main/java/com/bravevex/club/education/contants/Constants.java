/*
 * Holds app-wide constants: an app id, and the preference key that records whether the app has
 * been opened before.
 */
package com.bravevex.club.education.contants;

public class Constants {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";//APPID

    public static final String FIRST_OPEN = "first_open";//是否第一次开启应用
}
