/*
 * A single shared list of live activities, filled and emptied by BaseActivity's onCreate and
 * onDestroy, lets finishActivity reach every open screen of one class.
 */
package com.bravevex.club.education.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * @descrip《活动的页面栈》
 */
public class ActivityStackManager {
    private static final ActivityStackManager manager = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getManager() {
        return manager;
    }

    void addActivity(Activity activity) {
        activities.add(activity);
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    //关闭该类的所有页面
    public void finishActivity(Class<?> cls) {
        // Iterates a copy, so the shared list may change while the finish calls run; equals
        // matches the exact class only, so subclasses of cls stay open.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
