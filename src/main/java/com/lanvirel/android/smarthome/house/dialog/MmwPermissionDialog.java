/*
 * Explains that a permission is needed, then leaves the app whichever button is pressed. Both
 * constructors set the layout and bind the views at once, so setPermission can be called right
 * after construction and chained into show(). Cancel finishes the host activity and ends the
 * process. Confirm first opens the system app-details settings page for this package and then does
 * the same.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

public class MmwPermissionDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    public MmwPermissionDialog(Context context) {
        super(context, R.style.DeleteDialog);
        setContentView(R.layout.dialog_permission);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        initView();
    }

    /**
     * This constructor also calls initView, so setPermission works on dialogs built with either
     * constructor.
     */
    public MmwPermissionDialog(Context context, int themeResId) {
        super(context, R.style.DeleteDialog);
        setContentView(R.layout.dialog_permission);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        initView();
    }

    private String mPermission = "";
    /**
     * Maps the two known permissions to readable names and inserts the name into the
     * dialog_content_permission format string. Any other value keeps the previous name, which is
     * empty until one of the two is set.
     */
    public MmwPermissionDialog setPermission(String permission) {
        if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mPermission = mContext.getString(R.string.permission_write);

        }
        if (TextUtils.equals(permission, Manifest.permission.READ_CONTACTS)) {
            mPermission = mContext.getString(R.string.permission_read_contacts);

        }
        mContent.setText(String.format(mContext.getString(R.string.dialog_content_permission), mPermission));
        return this;
    }
    private TextView mContent;
    private void initView() {
        TextView device_cancel = (TextView) findViewById(R.id.dialog_cancle_device_cancel);
        TextView device_sure = (TextView) findViewById(R.id.dialog_add_device_sure);
        mContent = (TextView) findViewById(R.id.dialog_delete_room_content);
        device_cancel.setOnClickListener(this);
        device_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches below end the process, so dismissing first is the only cleanup the dialog
        // gets.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_cancle_device_cancel:

                ((Activity) mContext).finish();
                System.exit(0);
                break;
            case R.id.dialog_add_device_sure:
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package URI makes the settings screen open on this app's own details page.
                localIntent.setData(Uri.fromParts("package", mContext.getPackageName(),
                        null));
                mContext.startActivity(localIntent);
                ((Activity)mContext).finish();
                // The process ends right after settings is started, so returning to the app means
                // a fresh launch.
                System.exit(0);
                break;
        }
    }


}
