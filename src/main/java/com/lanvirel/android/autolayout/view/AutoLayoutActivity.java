package com.lanvirel.android.autolayout.view;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity, so screens host support fragments and
 * ask runtime permissions through them. Sizes given in design pixels are scaled with AutoUtils.
 */
public class AutoLayoutActivity extends FragmentActivity {
}
