/*
 * Shows an explanation screen built from intent extras: "resetText" fills a scrollable text view
 * and "resetImg", if non-empty, is loaded as an image. A no-network banner follows the connection
 * state reported to judgeNetConnectionType by BaseActivity. One button closes the screen and the
 * other opens the system Wi-Fi settings.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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

@ContentView(R.layout.activity_config_exexplain)
public class MmwConfigExexplainActivity extends BaseActivity {

    @ViewInject(R.id.login_title_no_net)
    RelativeLayout login_title_no_net;

    @ViewInject(R.id.config_explain_iv_show)
    ImageView explain_iv_show;
    @ViewInject(R.id.config_explain_tv_content)
    TextView explain_tv_content;
    @ViewInject(R.id.config_explain_view_60)
    View view_60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the @ViewInject fields, which must be set before any of them is used below.
        x.view().inject(this);
        // Sets the inherited context before StatusBarUtils reads it.
        context = this;
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this,true);

        Intent intent = getIntent();
        String iv_show = intent.getStringExtra("resetImg");
        String tv_content = intent.getStringExtra("resetText");
        // Lets text longer than the view scroll inside the TextView itself.
        explain_tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        explain_tv_content.setText(tv_content);
        // TextUtils.isEmpty is true for both null and "", so a missing extra hides the image and
        // its spacer view_60 together.
        if (TextUtils.isEmpty(iv_show)) {
            view_60.setVisibility(View.GONE);
            explain_iv_show.setVisibility(View.GONE);
        } else {
            // The same placeholder drawable is shown while loading and on failure, and images are
            // center-cropped to fill the view.
            ImageOptions imageOptions = new ImageOptions.Builder().setCrop(true).
                    setImageScaleType(ImageView.ScaleType.CENTER_CROP).
                    setLoadingDrawableId(R.mipmap.mmw_c_mr_img).
                    setFailureDrawableId(R.mipmap.mmw_c_mr_img).build();

            // xUtils loads iv_show into the view asynchronously, so onCreate returns before the
            // image appears.
            x.image().bind(explain_iv_show, iv_show, imageOptions);
        }

    }
    @Override
    protected void judgeNetConnectionType(boolean isConnect,int type) {
        super.judgeNetConnectionType(isConnect, type);
        // The banner is visible only while disconnected.
        login_title_no_net.setVisibility(isConnect ? View.GONE : View.VISIBLE);
    }

    @Event(value = R.id.config_explain_tv_to_config,
            type = View.OnClickListener.class)
    private void onTvToConfigNetRoom(View view) {
        // Closes this screen, returning to the one that opened it.
        finish();
    }

    @Event(value = R.id.config_explain_tv_to_setting,
            type = View.OnClickListener.class)
    private void onIntentSetting(View view) {
        // Opens the system Wi-Fi settings on top of this screen without finishing it, so the back
        // key returns here.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }


}
