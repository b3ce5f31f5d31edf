/*
 * Confirms deletion of the checked camera photos or videos in a sheet anchored to the bottom of
 * the screen. The constructor inflates the layout and fills in the texts at once, so the count
 * shown comes from the list as it is at construction; ticking more items later does not change the
 * message. On delete, the dialog hands the type and the whole list, unfiltered, to the registered
 * listener, which has to pick out the checked items itself.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.hkipc.CameraFileActivity;
import com.lanvirel.android.smarthome.house.hkipc.entity.LocalCameraFileBean;

import java.util.List;

public class MmwDeleteFileDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String mType;
    private List<LocalCameraFileBean> mBeanList;

    public void setFileListener(OnDeleteFileListener fileListener) {
        this.mFileListener = fileListener;
    }

    private OnDeleteFileListener mFileListener;

    public MmwDeleteFileDialog(Context context, List<LocalCameraFileBean> beanList, String type) {
        super(context, R.style.commonDialog);
        mType = type;
        mContext = context;
        mBeanList = beanList;
        setContentView(R.layout.dialog_delete_file);
        setCanceledOnTouchOutside(true);
        // A full-width window combined with bottom gravity makes the dialog span the bottom edge
        // of the screen.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.BOTTOM);
        initView();
    }
    private TextView mDeviceTvName;
    private TextView mTvCancel;
    private TextView mTvTitle;
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.device_tv_name);
        // mDeviceTvName holds the delete button, and its label becomes the count message set
        // below.
        mDeviceTvName = (TextView) findViewById(R.id.device_tv_delete);
        mTvCancel = (TextView) findViewById(R.id.device_tv_cancel);
        mDeviceTvName.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);


        String title = "";
        String content = "";
        // Any type other than PHOTO, including null, gets the video wording.
        if (TextUtils.equals(mType, CameraFileActivity.PHOTO)) {
            title = mContext.getString(R.string.camera_photo_delete_tip);
            // The "##" in the resource string is replaced by the checked count; with 3 of 5 beans
            // checked, the text shows "3".
            content = mContext.getString(R.string.camera_photo_delete).replace("##", getChooseCount() + "");

        } else {
            title = mContext.getString(R.string.camera_video_delete_tip);
            content = mContext.getString(R.string.camera_video_delete).replace("##", getChooseCount() + "");
        }
        mTvTitle.setText(title);
        mDeviceTvName.setText(content);
    }
    /**
     * Counts the beans with hasCheck set in one linear pass; an empty list gives 0.
     */
    public int getChooseCount() {
        int count = 0;
        for (LocalCameraFileBean bean : mBeanList) {
            if (bean.hasCheck) {
                count++;
            }
        }
        return count;
    }
    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, so either button closes it even when the delete is
        // refused below.
        if (isShowing()) {
            dismiss();
        }
        switch (view.getId()) {
            case R.id.device_tv_cancel:
                break;
            case R.id.device_tv_delete:
                // With nothing checked, delete only closes the dialog and the listener is not
                // called.
                if (getChooseCount() == 0) {
                    return;
                }
                if (mFileListener != null) {


                    mFileListener.onDeleteFile(mType,mBeanList);
            }
            break;
        }

    }

    public interface OnDeleteFileListener {
        void onDeleteFile(String typem, List<LocalCameraFileBean> files);
    }
}
