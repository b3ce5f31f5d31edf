/*
 * Manages the requested orientation of a playback Activity. In sensor mode the screen follows the
 * phone, while portrait or landscape forces one direction and records it in mForced. An
 * OrientationEventListener reads the raw angle; once the phone itself reaches the forced
 * direction, it clears mForced and gives control back to the sensor. postOnStart and postOnStop
 * pair with the Activity lifecycle to enable and disable the listener.
 */
package com.lanvirel.android.ezopen.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Checkable;

/**
 * 播放界面的横竖屏: 开启感应时跟随手机旋转; portrait/landscape 强制一个方向,
 * 之后手机转到该方向时恢复感应。全屏按钮的选中状态表示横屏
 */
public class ScreenOrientationHelper {

    private final Activity mActivity;
    private final View mFullscreenButton;
    private boolean mSensor = false;
    // 强制的方向, -1 为未强制
    private int mForced = -1;

    private final OrientationEventListener mOrientationListener;

    public ScreenOrientationHelper(Activity activity, View fullscreenButton) {
        mActivity = activity;
        mFullscreenButton = fullscreenButton;
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN || mForced == -1 || !mSensor) {
                    return;
                }
                // The angle bands leave dead zones between them. 60 to 120 and 240 to 300 count as
                // landscape, and within 30 of 0 counts as portrait, so 200 degrees is neither and
                // changes nothing.
                boolean landscape = degrees > 60 && degrees < 120 || degrees > 240 && degrees < 300;
                boolean portrait = degrees < 30 || degrees > 330;
                // The lock is released only when the phone matches the forced direction; holding
                // the phone upright after forcing landscape keeps the screen landscape.
                if (mForced == Configuration.ORIENTATION_LANDSCAPE ? landscape : portrait) {
                    mForced = -1;
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        };
    }

    /**
     * 全屏按钮切换横竖屏, 标题栏返回按钮回到竖屏
     */
    public ScreenOrientationHelper(Activity activity, View fullscreenButton, View backButton) {
        this(activity, fullscreenButton);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made by the current configuration, not by mForced, so the button
                // toggles from whatever the screen shows now.
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    portrait();
                } else {
                    landscape();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portrait();
            }
        });
    }

    public void enableSensorOrientation() {
        mSensor = true;
        if (mForced == -1) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        mOrientationListener.enable();
    }

    /**
     * 停止感应, 保持当前方向
     */
    public void disableSensorOrientation() {
        mSensor = false;
        mOrientationListener.disable();
        // With no forced direction, LOCKED holds the current orientation instead of following the
        // sensor; a forced direction is left as it is.
        if (mForced == -1) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    public void portrait() {
        force(Configuration.ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void landscape() {
        force(Configuration.ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void force(int orientation, int requested) {
        mForced = orientation;
        mActivity.setRequestedOrientation(requested);
        if (mFullscreenButton instanceof Checkable) {
            ((Checkable) mFullscreenButton).setChecked(orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void postOnStart() {
        if (mSensor) {
            mOrientationListener.enable();
        }
    }

    public void postOnStop() {
        mOrientationListener.disable();
    }
}
