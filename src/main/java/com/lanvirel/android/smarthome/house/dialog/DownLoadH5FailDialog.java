/*
 * Full-screen dialog whose single view retries the H5 framework check. A tap dismisses the dialog
 * and reads the stored frame HTML version from SharedPreferencesUtil. It then asks LoadingUtils to
 * check the framework again for the current network type, passing on the FrameworkCallback set
 * through setDownLoadH5FrameListener. Neither outside touches nor the Back key close it.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingUtils;
import com.lanvirel.android.smarthome.house.callback.FrameworkCallback;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

public class DownLoadH5FailDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv_load_failure;
    private FrameworkCallback mListener;

    /**
     * Set this before the user taps the retry view; whatever is stored, null included, is handed
     * to LoadingUtils unchanged.
     */
    public void setDownLoadH5FrameListener(FrameworkCallback listener) {
        this.mListener = listener;
    }

    public DownLoadH5FailDialog(@NonNull Context context) {
        super(context, R.style.fullscreen_dialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
    }

    public DownLoadH5FailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loadh5_fail);
        initView();
    }


    private void initView() {
        tv_load_failure = (TextView) findViewById(R.id.config_failure_back);
        tv_load_failure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        String htmlVersion = SharedPreferencesUtil.getInstance(mContext).getFrame_Html_Version();
        LoadingUtils.checkH5FrameForNetType(mContext, htmlVersion, mListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The first Back press returns without reaching Dialog.onKeyDown, so the key is never
        // tracked and the default cancel on Back does not run; repeated events and other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
