package com.lanvirel.android.xutils.lib.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens: each screen pushes itself when created, and a pop finishes it.
 */
public class MyActivityManager {

    private static MyActivityManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private MyActivityManager() {
    }

    public static synchronized MyActivityManager getScreenManager() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    /** Finishes the screen and takes it off the stack. */
    public void popActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every open screen of that class. */
    public void popSpecificActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }

    /** Finishes every open screen but those of that class (all of them for null). */
    public void popAllActivityExceptOne(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (cls == null || !activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        popAllActivityExceptOne(null);
    }
}
