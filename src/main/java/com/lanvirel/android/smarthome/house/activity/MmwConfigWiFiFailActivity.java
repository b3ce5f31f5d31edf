/*
 * Shows why device configuration failed and offers either a return to the main screen or a retry.
 * initConfigData reads the type, failCode, content and errorMessage extras and picks the message
 * by precedence, each later step overwriting the earlier ones. The order is: the MmwAddLogUtils
 * default for type and code; a fixed text for type "A"; a non-empty errorMessage; then a failCode
 * with content; type "BLE" overrides everything. Retry reopens the BLE scan screen only for BLE
 * type.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.MmwAddLogUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.ResourceHelper;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_config_wi_fi_fail)
public class MmwConfigWiFiFailActivity extends BaseActivity {
    @ViewInject(R.id.config_failure_tv_content)
    TextView config_failure_tv_content;
    private String type = "";
    /**
     * 0 means no code; together with non-empty content it gates the server-code message.
     */
    private int failCode = 0;
    private String mContent = "";
    private String errorMessage = "";

    /**
     * 返回到主界面
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.config_fail_tv_to_main)
    private void configFailTvToMain(View view) {
        Intent intent = new Intent(this, MmwMainTestActivity.LOAD_MODE ? MmwMainActivity.class : MmwMainTestActivity.class);
        startActivity(intent);
        finishAct();
    }

    /**
     * 重新配置
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.config_fail_tv_reconfig)
    private void configFailTvConfigAgain(View view) {
        // For any type other than "BLE", only romveActivity runs and no new screen starts.
        if ("BLE".equals(type)) {
            Intent intent = new Intent(this, MmwScanBLEActivity.class);
            startActivity(intent);
        }
        IntentUtils.romveActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        // A null type extra, or content JSON without body.data.username, throws here; the error is
        // only printed and the layout's default text stays.
        try {
            initConfigData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initConfigData() throws Exception {
        type = getIntent().getStringExtra("type");
        failCode = getIntent().getIntExtra("failCode", 0);
        mContent = getIntent().getStringExtra("content");
        errorMessage = getIntent().getStringExtra("errorMessage");
        config_failure_tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Baseline message; every branch below may replace it.
        String contentDetail = MmwAddLogUtils.getConfigErrorMsg(context, type, failCode);

        if (type.equals("A")) {
            contentDetail = context.getString(R.string.config_failure_11);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            contentDetail = errorMessage;
        }
        if (!TextUtils.isEmpty(mContent) && failCode != 0) {
            // Code 121 builds a bound-to-another-account message around the username from the
            // content JSON.
            if (failCode == 121) {
                String data = new JSONObject(mContent).getJSONObject("body").getJSONObject("data").getString("username");
                if (ResourceHelper.isMobileNO(data)) {
                    // Characters at indices 3 to 6 become asterisks, so "12345678901" shows as
                    // "123****8901".
                    data = new StringBuffer(data).replace(3, 7, "****").toString();
                }
                contentDetail = context.getString(R.string.find_device_bind_tip_before) + data + context.getString(R.string.find_device_bind_tip_after);
            } else {
                contentDetail = MmwWebServiceCode.getErrorMessage(context, "" + failCode, "");
            }

        }

        // Checked last, so BLE failures always show the Bluetooth text.
        if (type.equals("BLE")) {
            contentDetail = context.getString(R.string.bluetooth_failure_content);
        }
        // An empty result keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(contentDetail)) {
            config_failure_tv_content.setText(contentDetail);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen and, unlike the main button, starts no main activity.
        finishAct();
    }
}
