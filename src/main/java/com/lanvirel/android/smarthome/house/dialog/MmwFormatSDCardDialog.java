/*
 * Confirms formatting of a camera's storage and, on confirm, asks the presenter to format each
 * listed storage whose status is 2. setData must be called before the confirm button is tapped,
 * because onClick reads both the presenter and the list stored there. The layout is set in
 * onCreate, so the buttons are wired only once the dialog is first shown.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.hkipc.camera.CameraPresenter;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

public class MmwFormatSDCardDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private List<EZStorageStatus> mStorageStatusList;
    private CameraPresenter mPresenter;
    public MmwFormatSDCardDialog(Context context) {
        super(context, R.style.DeleteDialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public MmwFormatSDCardDialog(Context context, int themeResId) {
        super(context, R.style.DeleteDialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_format);
        initView();
    }

    /**
     * Only the references are stored; the list is read at click time, so changes made to it before
     * the tap are seen.
     */
    public void setData(CameraPresenter presenter, List<EZStorageStatus> storageStatusList) {
        this.mPresenter = presenter;
        this.mStorageStatusList = storageStatusList;
    }

    private void initView() {
        TextView device_cancel = (TextView) findViewById(R.id.dialog_cancle_device_cancel);
        TextView device_sure = (TextView) findViewById(R.id.dialog_add_device_sure);
        device_cancel.setOnClickListener(this);
        device_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
        switch (v.getId()) {
            case R.id.dialog_cancle_device_cancel:
                break;
            case R.id.dialog_add_device_sure:
                // The toast appears before any format request is sent, and it shows even when no
                // storage matches.
                ToastUtil.alert(mContext, mContext.getString(R.string.t_camera_formatting));

                // Each matching storage gets its own formatStorage call with its index; if none
                // match, only the toast remains.
                for (EZStorageStatus storageStatus : mStorageStatusList) {
                    if (storageStatus.getStatus() == 2) {
                        mPresenter.formatStorage(storageStatus.getIndex());

                    }
                }
                break;
        }
    }
}
