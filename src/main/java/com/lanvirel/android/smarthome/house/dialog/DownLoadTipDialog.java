/*
 * Centered confirmation dialog that asks whether to download or update. The caller registers a
 * DownLoadTipImpl, an opaque object and an optional DownCallBack through setLoadTip, and may call
 * setUpdate. When the dialog is first created, both buttons get update labels if update is set and
 * MmwFileFormatConsts reports the framework HTML present. Confirm hands the stored object and
 * callback back to the DownLoadTipImpl. Cancel clears MmwMainActivity.PLUGIN_SECOND_TIME_CLICK and
 * reports the cancellation. Neither button dismisses the dialog; that is left to the
 * implementation.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.callback.DownCallBack;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;

public class DownLoadTipDialog extends Dialog {

    private Context mContext;
    private TextView mTv_cancel;
    private TextView mTv_sure;
    private DownLoadTipImpl mLoadTip;
    private Object mPu;
    private DownCallBack mDownCallBack;

    public interface DownLoadTipImpl {
        void DownloadTipListener(Object pu, DownCallBack downCallBack);

        void DownloadTipCancelListener();
    }

    /**
     * Leaves any DownCallBack stored by an earlier three-argument call in place, so confirm passes
     * that callback, or null if none was ever set.
     */
    public void setLoadTip(DownLoadTipImpl loadTip, Object pu) {
        this.mLoadTip = loadTip;
        this.mPu = pu;
    }

    public void setLoadTip(DownLoadTipImpl loadTip, Object pu, DownCallBack downCallBack) {
        this.mLoadTip = loadTip;
        this.mPu = pu;
        this.mDownCallBack = downCallBack;
    }

    /**
     * Keeps the default theme, window gravity and outside-touch behaviour, unlike the themed
     * constructor below.
     */
    public DownLoadTipDialog(@NonNull Context context) {
        super(context);
    }

    public DownLoadTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Read only in intiView, so setUpdate must be called before the dialog is first shown for the
     * labels to change.
     */
    private boolean update = false;

    public void setUpdate(boolean update) {
        this.update = update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_downlod_tip);
        intiView();
    }

    private void intiView() {
        mTv_cancel = (TextView) findViewById(R.id.dialog_cancle_device_cancel);
        mTv_sure = (TextView) findViewById(R.id.dialog_add_device_sure);

        if (update && MmwFileFormatConsts.isFrameWorkHtmlIsExit()) {
            mTv_sure.setText("立即更新");
            mTv_cancel.setText("稍后更新");
        }
        // 禁止下载
        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no DownLoadTipImpl registered, the tap does nothing, and the static flag is
                // left untouched too.
                if (mLoadTip != null) {
                    MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                    mLoadTip.DownloadTipCancelListener();
                }
            }
        });
        // 立即下载
        mTv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mLoadTip != null) {
                    mLoadTip.DownloadTipListener(mPu, mDownCallBack);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The first Back press skips Dialog's default handling, so Back cannot close this tip.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
