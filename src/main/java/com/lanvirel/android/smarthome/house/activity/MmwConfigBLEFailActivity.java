/*
 * Screen shown when Bluetooth network configuration fails, offering either a route to the feedback
 * page or a way back. Onboarding registers the screen with IntentUtils. The feedback button opens
 * the main activity with a "Feedback" extra and then calls romveAllActivity. The back key and the
 * header's left button both go through finishAct.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 蓝牙配网失败
 */
@ContentView(R.layout.activity_config_bluetooth_fail)
public class MmwConfigBLEFailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        IntentUtils.addActivity(this);
    }

    @Event(value = R.id.config_bluetooth_fail_tv_to_suggest,
            type = View.OnClickListener.class)
    private void toSuggestActivity(View view) {
        // When MmwMainTestActivity.LOAD_MODE is true the target is MmwMainActivity, otherwise
        // MmwMainTestActivity.
        Intent intent = new Intent(this, MmwMainTestActivity.LOAD_MODE ? MmwMainActivity.class : MmwMainTestActivity.class);
        intent.putExtra("advertising", "Feedback");
        startActivity(intent);
        // Runs only after startActivity has queued the main screen.
        IntentUtils.romveAllActivity();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through finishAct, so it exits the same way as the header
        // button.
        finishAct();
    }

    @Event(value = R.id.header_left,
            type = View.OnClickListener.class)
    private void toBackActivity(View view) {
        finishAct();
    }
}
