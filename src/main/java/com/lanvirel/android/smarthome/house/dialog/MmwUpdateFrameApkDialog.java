/*
 * Shows download progress for the framework APK update. Outside taps don't close it when it is
 * built with the themed constructor, and the first back press is swallowed. The layout and views
 * exist only after onCreate, so setProgress and setCancelViewGone must be called after the dialog
 * is first shown. The cancel label forwards to the CancelUpdateIml given to setCancelUpdateIml,
 * which has to be set before the user can tap it.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

public class MmwUpdateFrameApkDialog extends Dialog {
    private CancelUpdateIml mCancelUpdateIml;

    public void setCancelUpdateIml(CancelUpdateIml cancelUpdateIml) {
        this.mCancelUpdateIml = cancelUpdateIml;
    }

    private Context mContext;
    private PopupWindow mPopupWindow;
    private ProgressBar mProgressDownLoadApk;
    private TextView mTvCancelUpdate;
    private TextView mTvShowTitle;

    public MmwUpdateFrameApkDialog(@NonNull Context context) {
        super(context);
    }

    public MmwUpdateFrameApkDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        //点击外部不能取消dialog
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialopg_update_base_frame_work_apk);
        intiView();
    }


    /**
     * Closes only when showing, so a second call does nothing.
     */
    public void cancelPopupWindow(){
        if (this!=null&&isShowing()){
            dismiss();
        }
    }

    /**
     * Shows only when hidden, so repeated calls don't show it again.
     */
    public void showDialog() {
        if (this!=null&&!isShowing()){
            this.show();
        }
    }

    /**
     * Takes a percent value: 45 sets the bar to 45 and the title to the current_progress text
     * followed by " 45%".
     */
    public void setProgress(int progress) {
        mProgressDownLoadApk.setProgress(progress);
        mTvShowTitle.setText(getContext().getString(R.string.current_progress) + " " + progress
                + "%");
    }

    /**
     * true hides cancel so a forced update can't be stopped; false shows it.
     */
    public void setCancelViewGone(boolean enforeUpdate) {
        mTvCancelUpdate.setVisibility(enforeUpdate ? View.GONE : View.VISIBLE);
    }


    private void intiView() {
        mProgressDownLoadApk = (ProgressBar) findViewById(R.id.progressDownLoadApk);
        mTvCancelUpdate = (TextView) findViewById(R.id.tvCancelUpdate);
        mTvShowTitle = (TextView) findViewById(R.id.tvShowTitle);
        mTvCancelUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancelUpdateIml.cancelUpdate();
            }
        });
    }

    public interface CancelUpdateIml {
        void cancelUpdate();
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        //返回键不能使用
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Returning false without calling super keeps the dialog's back handling from
            // starting, so this press doesn't close it; repeated presses fall through to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
