package com.lanvirel.android.smarthome.house.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves through the add-device flow: starts its screens with the device being added and keeps the
 * flow's screens, so that leaving the flow closes them all.
 */
public class IntentUtils {

    private static final List<Activity> flow = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!flow.contains(activity)) {
            flow.add(activity);
        }
    }

    /** Closes one screen of the flow. */
    public static void romveActivity(Activity activity) {
        flow.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Closes every screen of the flow. */
    public static void romveAllActivity() {
        List<Activity> screens = new ArrayList<>(flow);
        flow.clear();
        for (Activity activity : screens) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Opens the next screen of the flow with the device (extra "device"), when there is one. */
    public static void startSmartIntent(Activity activity, MmwDevice device, Class<?> next) {
        Intent intent = new Intent(activity, next);
        if (device != null) {
            intent.putExtra("device", device);
        }
        start(activity, intent);
    }

    /** Opens the next screen with these extras. */
    public static void startIntent(Activity activity, Bundle bundle, Class<?> next) {
        Intent intent = new Intent(activity, next);
        intent.putExtras(bundle);
        start(activity, intent);
    }

    private static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }
}
