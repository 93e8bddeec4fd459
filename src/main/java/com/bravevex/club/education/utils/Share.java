/*
 * Thin wrappers over android.util.Log that tag every message with this class's name and log only
 * while debug is true. The two-argument i instead chunks long text.
 */
package com.bravevex.club.education.utils;

import android.util.Log;

public class Share {
    public static final boolean debug = true;

    public static void d(String msg){
        if(debug) {
            Log.d(Share.class.getName(), msg);
        }
    }

    public static void i(String msg){
        if(debug) {
            Log.i(Share.class.getName(), msg);
        }
    }

    public static void e(String msg){
        if(debug) {
            Log.e(Share.class.getName(), msg);
        }
    }

    public static void v(String msg){
        if(debug) {
            Log.v(Share.class.getName(), msg);
        }
    }
    public static void w(String msg){
        if(debug) {
            Log.w(Share.class.getName(), msg);
        }
    }
    /**
     * 可以打印大于2000的输出*/

    public static void i(String TAG,String msg){
        // Each piece is 2001 minus the tag length. A 3-character tag gives 1998-character pieces,
        // with the remainder logged last. This overload does not check debug.
        int len=2001-TAG.length();
        while (msg.length()>len){
            Log.i(TAG,msg.substring(0,len));
            msg=msg.substring(len);
        }
        Log.i(TAG,msg);
    }
}
