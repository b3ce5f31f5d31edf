/*
 * Bottom dialog that offers photo actions and hands the chosen one to the CameraUtils singleton.
 * The constructor sets the layout, stretches the window to full width, pins it to the bottom and
 * makes this class the click listener for all four text views. Every click dismisses the dialog
 * first. For the first two views it then starts taking a photo or picking one from the album,
 * using the stored context.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.util.CameraUtils;

import java.io.File;
import java.util.Map;

public class ChooseImgTypeDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mUrl;
    private Map<String, File> map;


    TextView mTakePhoto;
    TextView mSelectAlbum;
    TextView mSavePhoto;
    TextView mTvCancel;

    public ChooseImgTypeDialog(@NonNull Context context) {
        super(context, R.style.commonDialog);
        mContext = context;
        setContentView(R.layout.dialog_choose_img_type);
        setCanceledOnTouchOutside(true);
        // Together with the bottom gravity on the next line, this makes the window span the full
        // screen width along its lower edge.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setGravity(Gravity.BOTTOM);
        init();
    }

    private void init() {
        mTakePhoto = (TextView) findViewById(R.id.device_tv_modify_name);
        mSelectAlbum = (TextView) findViewById(R.id.device_tv_information);
        mSavePhoto = (TextView) findViewById(R.id.device_tv_delete);
        mTvCancel = (TextView) findViewById(R.id.device_tv_cancel);

        mTakePhoto.setOnClickListener(this);
        mSelectAlbum.setOnClickListener(this);
        mSavePhoto.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    public void setUpLoadData(String url, Map<String, File> map) {
        this.mUrl = url;
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        // Runs for every clicked view, so the save and cancel views, which have no case below,
        // only close the dialog.
        if (isShowing()) {
            dismiss();
        }
        switch (v.getId()) {
            case R.id.device_tv_modify_name:
                CameraUtils.getInstance().takingPhoto(mContext);
                break;
            case R.id.device_tv_information:

                CameraUtils.getInstance().selectPhoto(mContext);

                break;

            default:
                break;
        }
    }
}
