/*
 * Full-screen, non-cancellable progress dialog for the H5 framework download. onCreate sets the
 * layout and zeroes the bar; callers then push percentages through setDownLoadH5Progress, which
 * updates both the bar and a caption.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

public class DownLoadH5FrameDialog extends Dialog  {

    private Context mContext;
    private ProgressBar mProgressBar;
    private TextView mTv_tips_msg;

    public DownLoadH5FrameDialog(@NonNull Context context) {
        super(context, R.style.fullscreen_dialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
    }

    public DownLoadH5FrameDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_h5);

        initView();
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_downLoad_H5);
        mTv_tips_msg = (TextView) findViewById(R.id.tv_tips_msg);
        mProgressBar.setProgress(0);
    }

    /**
     * Call only after the dialog has been shown, because the views are looked up in onCreate. For
     * 42 the caption becomes the load_system_program string followed by "42%".
     */
    public void setDownLoadH5Progress(int currentProgress) {

        mProgressBar.setProgress(currentProgress);
        mTv_tips_msg.setText(mContext.getString(R.string.load_system_program) +currentProgress+"%");
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The first Back press skips Dialog.onKeyDown, so Back does not close this dialog; repeats
        // and other keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
