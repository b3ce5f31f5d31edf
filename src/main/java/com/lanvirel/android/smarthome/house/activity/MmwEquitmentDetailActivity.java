/*
 * Shows details of a device passed in through extras: its MAC, name, image and a location string
 * turned into a readable address. The image loads through xUtils with a placeholder while loading
 * and on failure, and the whole image area is hidden when no URL is given. A no-network banner is
 * shown whenever judgeNetConnectionType reports a non-Wi-Fi connection, and a button opens the
 * system Wi-Fi settings.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_equitment_detail)
public class MmwEquitmentDetailActivity extends BaseActivity {
    /**
     * The empty defaults are replaced by initData; a missing extra makes getStringExtra return
     * null.
     */
    private String iv_url = "";
    private String tv_mac = "";
    private String tv_location = "";
    private String tv_device_name = "";

    @ViewInject(R.id.activity_detail_iv_show)
    ImageView detail_iv_show;
    @ViewInject(R.id.activity_detail_tv_mac)
    TextView detail_tv_mac;
    @ViewInject(R.id.activity_detail_tv_location)
    TextView detail_tv_location;
    @ViewInject(R.id.activity_detail_tv_device_name)
    TextView detail_tv_device_name;
    @ViewInject(R.id.activity_detail_rl)
    RelativeLayout activity_detail_rl;

    /**
     * 无网络
     */
    @ViewInject(R.id.login_title_no_net)
    RelativeLayout login_title_no_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        // Must run before the setText calls, which read the fields it fills.
        initData();
        detail_tv_mac.setText(tv_mac);
        detail_tv_location.setText(tv_location);
        detail_tv_device_name.setText(tv_device_name);
        // With an empty or missing URL the whole image container is hidden, not just the image.
        if (TextUtils.isEmpty(iv_url)) {
            activity_detail_rl.setVisibility(View.GONE);
        } else {
            ImageOptions options = new ImageOptions.Builder()
                    .setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.mipmap.mmw_c_mr_img)
                    .setFailureDrawableId(R.mipmap.mmw_c_mr_img)
                    .build();
            x.image().bind(detail_iv_show, iv_url, options);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        tv_mac = intent.getStringExtra("tv_mac");
        iv_url = intent.getStringExtra("iv_url");
        tv_location = intent.getStringExtra("tv_location");
        // The raw location is replaced by the parsed address, which is empty when the string has
        // no "province:" entry.
        tv_location = getAddress(tv_location);
        tv_device_name = intent.getStringExtra("tv_device_name");
    }

    /**
     * 得到地址
     *
     * @param data
     * @return
     */
    private String getAddress(@NonNull String data) {
        String address = "";
        // Expects comma-separated key:value pairs. It skips cityCode, adCode and pairs without a
        // colon, and joins the remaining values with no separator, so
        // "province:A,city:B,cityCode:1,district:C" gives "ABC".
        if (!TextUtils.isEmpty(data) && data.contains("province:")) {
            StringBuffer buffer = new StringBuffer();
            String[] contentArr = data.split(",");
            for (int i = 0; i < contentArr.length; i++) {
                String[] contentDetailArr = contentArr[i].split(":");
                if (contentDetailArr.length < 2 || contentDetailArr[0].equals("cityCode") || contentDetailArr[0].equals("adCode"))
                    continue;
                // Only the text between the first and second colon is kept, so "street:x:y" adds
                // just "x".
                buffer.append(contentDetailArr[1]);
            }
            address = buffer.toString();
        }
        return address;
    }

    @Override
    protected void judgeNetConnectionType(boolean isWifi, int netWorkType) {
        super.judgeNetConnectionType(isWifi, netWorkType);
        // The banner hides only on Wi-Fi; every other connection type shows it.
        login_title_no_net.setVisibility(isWifi ? View.GONE : View.VISIBLE);
    }

    /**
     * 退出界面
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.activity_detail_tv_back)
    private void tvBack(View view) {
        finish();
    }

    /**
     * 设置界面
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.login_title_btn_setting)
    private void onIntentSetting(View view) {
        // Opens the system Wi-Fi settings screen on top of this one without finishing it.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }
}
