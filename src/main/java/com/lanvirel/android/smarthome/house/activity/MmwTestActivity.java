package com.lanvirel.android.smarthome.house.activity;

/**
 * The start screen under the app's second launcher entry (its other icon), which
 * AppSystemUtils.changeIconByTime switches on in place of MmwWelcomeActivity's.
 */
public class MmwTestActivity extends MmwWelcomeActivity {
}
