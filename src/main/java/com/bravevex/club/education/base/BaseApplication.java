/*
 * Publishes the Application object through a static field set in onCreate; getInstance() returns
 * null if it is called before that runs.
 */
package com.bravevex.club.education.base;

import android.app.Application;

/**
 * @descrip《应用入口》
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
