/*
 * Progress dialog with a percentage label, an extra text line and a cancel view. onCreate sets the
 * layout and resets the bar and label to zero. After that, callers drive the bar with
 * setSeleteProgressBar, the label with setPrsssBarText and the extra line with setText. A tap on
 * cancel only forwards to the CancelListener and leaves dismissal to it.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

public class DownloadProssDialog extends Dialog implements View.OnClickListener {

    @Nullable
    private ProgressBar progressBar = null;

    @Nullable
    private TextView prossBar = null;

    @Nullable
    private TextView cancle = null;

    @Nullable
    private TextView addNet = null;


    private CancelListener mListener;

    public DownloadProssDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }

    public interface CancelListener {
        void cancel();
    }

    public void setListener(CancelListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_config_seekbar);
        initView();
    }



    /**
     * Reached only from onCreate, so every view field stays null until the dialog is shown; the
     * setters that check progressBar or addNet do nothing before then.
     */
    void initView() {
        progressBar = (ProgressBar) findViewById(R.id.ho_progress_bar);
        prossBar = (TextView) findViewById(R.id.device_progress_tv);
        addNet = (TextView) findViewById(R.id.progress_tv);
        cancle = (TextView) findViewById(R.id.progress_btn_cancel);
        cancle.setOnClickListener(this);
        initData();
    }

    public void initData() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            prossBar.setText("0");
        }
    }

    public void setSeleteProgressBar(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Uses the label and cancel views directly, so call it only after onCreate. For 37 the label
     * reads " 37 %" and the cancel view is set to the cancel string.
     */
    public void setPrsssBarText(int progress) {
        SharedPreferencesUtil.getInstance(getContext()).getLanguage();
        prossBar.setText(" " + progress + " %");
        cancle.setText(getContext().getString(R.string.cancel));
    }

    public void setText(String text) {
        if (addNet != null) {
            addNet.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        //点击取消操作
        if (mListener != null) {
            mListener.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back does not close the dialog, though an outside touch still can, since
        // setCanceledOnTouchOutside is true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
