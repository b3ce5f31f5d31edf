/*
 * Centered two-button privacy prompt that an outside touch cannot close. Any click first dismisses
 * the dialog and then reports the choice to the registered EzPrivacyListener: false for the cancel
 * view and true for the confirm view.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

/**
 * Back is not intercepted here, so it cancels the dialog without calling the listener.
 */
public class EzPrivacyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Optional; when it is null, a click still closes the dialog but the choice is not reported
     * anywhere.
     */
    EzPrivacyListener ezPrivacyListener = null;

    public interface EzPrivacyListener {
        void onEzClick(boolean ez);
    }

    public EzPrivacyDialog(@NonNull Context context) {
        super(context, R.style.DeleteDialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        initView();
    }

    public void setEzPrivacyListener(EzPrivacyListener ezPrivacyListener) {
        this.ezPrivacyListener = ezPrivacyListener;
    }

    private void initView() {
        TextView device_cancel = (TextView) findViewById(R.id.dialog_cancle_pri_tv);
        TextView device_sure = (TextView) findViewById(R.id.dialog_pri_set_sure);
        device_cancel.setOnClickListener(this);
        device_sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Runs for every click, so the listener is always called after dismiss has already been
        // requested.
        dismiss();
        switch (v.getId()) {
            // 取消点击事件
            case R.id.dialog_cancle_pri_tv:
                if (ezPrivacyListener != null) {
                    ezPrivacyListener.onEzClick(false);
                }

                break;
            // 确定处理事件
            case R.id.dialog_pri_set_sure:
                if (ezPrivacyListener != null) {
                    ezPrivacyListener.onEzClick(true);
                }
                break;
            default:
                break;
        }

    }
}
