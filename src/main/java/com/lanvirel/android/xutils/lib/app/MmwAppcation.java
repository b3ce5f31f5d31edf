/*
 * A multidex Application that stores itself in a static field during onCreate, so getInstance can
 * reach it from anywhere. getActivityManager returns the value set by setActivityManager, or
 * lazily fetches MyActivityManager.getScreenManager on first use.
 */
package com.lanvirel.android.xutils.lib.app;

import android.support.multidex.MultiDexApplication;

import com.lanvirel.android.xutils.lib.app.task.IoAService;
import com.lanvirel.android.xutils.lib.app.utils.MyActivityManager;

/**
 * description: 应用初始化
 */
public class MmwAppcation extends MultiDexApplication{

    public IoAService ioAService;

    // 类型
    public final static int PREFERENCECONFIG = 0, PROPERTIESCONFIG = 1;

    private MyActivityManager activityManager = null;

    private static MmwAppcation application = null;
    /**
     * Throws NullPointerException when called before onCreate has run.
     */
    public static MmwAppcation getInstance() {
        if (application == null) {
            throw new NullPointerException("MyApplication is null!");
        }
        return application;
    }

    public MyActivityManager getActivityManager() {
        if (activityManager == null) {
            activityManager = MyActivityManager.getScreenManager();
        }
        return activityManager;
    }

    public void setActivityManager(MyActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate. Until this line runs, getInstance fails.
        application = this;
    }
}
