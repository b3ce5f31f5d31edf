/*
 * Centered dialog explaining that a permission is needed and offering to open the app's system
 * settings page. setPermission maps a known Android permission name to a readable string resource,
 * formats it into the dialog_content_permission text and returns the dialog for chaining. Cancel
 * dismisses and cancels the dialog. Confirm dismisses it, records request code 30001 in
 * PermissionManager and starts the application details settings screen for a result.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.util.PermissionManager;

public class MLinkPermissionDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mContent;
    private String mPermission = "";

    /**
     * Only this constructor calls initView, so setPermission needs a dialog built here to find its
     * content view.
     */
    public MLinkPermissionDialog(Context context) {
        super(context, R.style.DeleteDialog);
        setContentView(R.layout.dialog_permission);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    public MLinkPermissionDialog(Context context, int themeResId) {
        super(context, R.style.DeleteDialog);
        setContentView(R.layout.dialog_permission);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
    }

    public MLinkPermissionDialog setPermission(String permission) {

        // A name that matches none of the checks leaves mPermission holding whatever an earlier
        // call stored; both location permissions share one string.
        if (TextUtils.equals(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            mPermission = mContext.getString(R.string.permission_write);
        }
        if (TextUtils.equals(permission, "android.permission.READ_CONTACTS")) {
            mPermission = mContext.getString(R.string.permission_read_contacts);
        }

        if (TextUtils.equals(permission, "android.permission.ACCESS_FINE_LOCATION") ||
                TextUtils.equals(permission, "android.permission.ACCESS_COARSE_LOCATION")) {
            mPermission = mContext.getString(R.string.permission_read_location);

        }
        if (TextUtils.equals(permission, "android.permission.CAMERA")) {
            mPermission = mContext.getString(R.string.permission_camera);
        }

        // For CAMERA, the permission_camera text fills the placeholder in the
        // dialog_content_permission pattern.
        String dialog_content_permission = String.format(mContext.getString(R.string.dialog_content_permission), mPermission);
        mContent.setText(dialog_content_permission);
        return this;
    }

    private void initView() {
        TextView device_cancel = (TextView) findViewById(R.id.dialog_cancle_device_cancel);
        TextView device_sure = (TextView) findViewById(R.id.dialog_add_device_sure);
        mContent = (TextView) findViewById(R.id.dialog_delete_room_content);
        device_cancel.setOnClickListener(this);
        device_sure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            // 取消点击事件
            case R.id.dialog_cancle_device_cancel:
                // cancel() also notifies any OnCancelListener registered on this dialog.
                cancel();
                break;
            // 确定处理事件：打开应用详情设置页
            case R.id.dialog_add_device_sure:

                // The context must be a FragmentActivity, or this cast throws ClassCastException.
                FragmentActivity activity = (FragmentActivity) mContext;
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                // Same value as the request code passed to startActivityForResult below, so the
                // two must be changed together.
                PermissionManager.PermissionRequestCode = 30001;

                activity.startActivityForResult(localIntent, 30001);
                break;
            default:
                break;
        }

    }

}
