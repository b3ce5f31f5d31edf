/*
 * Asks the user to confirm leaving the account and, on confirm, tears down the signed-in session
 * and restarts at an entry screen. The layout is set in onCreate, so the buttons are wired only
 * once the dialog is first shown. logout clears cached files, resets model timestamps, stops
 * plugin checks and the reconnect service, and sends the remote logout on a background thread. It
 * then blanks the stored credentials, turns off auto-login, drops the push alias, stops Bluetooth,
 * sets LOGOUT_CU and closes every activity. The Context must be an Activity, because it is cast
 * for the transition animation.
 */
package com.lanvirel.android.smarthome.house.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import com.android.miot.service.ServiceBind;
import com.google.gson.Gson;
import com.obsalor.JPushManager;
import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwLoadingActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainTestActivity;
import com.lanvirel.android.smarthome.house.activity.api.Api;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.service.VspReconnectService;
import com.lanvirel.android.smarthome.house.system.MmwBluetoothManager;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.android.smarthome.house.util.MmwCheckPlugin;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Cu;

public class MmwExitDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    public MmwExitDialog(Context context) {
        super(context, R.style.DeleteDialog);
        this.mContext = context;
        // Only the buttons close this dialog; taps outside it are ignored.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }

    public MmwExitDialog(Context context, int themeResId) {
        super(context, R.style.DeleteDialog);
        this.mContext = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        initView();
    }

    private void initView() {
        TextView device_cancel = (TextView) findViewById(R.id.dialog_cancle_device_cancel);
        TextView device_sure = (TextView) findViewById(R.id.dialog_add_device_sure);
        device_cancel.setOnClickListener(this);
        device_sure.setOnClickListener(this);
    }

    /**
     * Walks the tree depth first and deletes only files, so the directories themselves remain.
     * listFiles returns null for a path that is not a readable directory, which ends that branch
     * quietly.
     */
    private static void deleteFiles(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFiles(child);
                } else {
                    child.delete();
                }
            }
        }
    }

    /**
     * All teardown steps share one try block, so the first failure skips the steps after it, but
     * the restart below the catch still runs.
     */
    private void logout() throws Exception {
        try {
            deleteFiles(mContext.getCacheDir());
            MmwModelManager.getInstance().updateDbModelTimeToZero();

            MmwCheckPlugin.getInstance(mContext).onDistory();
            mContext.stopService(new Intent(mContext, VspReconnectService.class));
            if (Api.getInstance() != null && Api.getInstance().getBind() != null) {
                // The remote logout runs off the UI thread; getInstance is checked again inside
                // the thread because its value may have changed by the time the thread runs.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (Api.getInstance() != null) {
                            Api.getInstance().getBind().logoutCu(null);
                        }
                    }
                }).start();

            }
            SharedPreferencesUtil mSpUtil = SharedPreferencesUtil.getInstance(mContext);
            Cu cu = mSpUtil.getCu();
            // The stored login is kept as JSON with an empty id and password rather than removed,
            // so later reads still get a Cu object.
            cu.setId("");
            cu.setPassword("");
            Gson gson = new Gson();
            mSpUtil.setJsonLoginCu(gson.toJson(cu));
            // 关闭自动登录
            mSpUtil.setAutoLogon(false);
            // 清除推送alia别名
            JPushManager.getInstance(mContext.getApplicationContext())
                    .removeAlias();
            // 停止sanBle蓝牙通信
            MiotBluetoothManager.getInstance().stopSanBle();
            MmwBluetoothManager.getInstance().clearData();
            // 关闭蓝牙
            MiotBluetoothManager.getInstance().close();
            // This is a static field, so its value outlives the activities finished below.
            MmwMainActivity.LOGOUT_CU = true;
            // 关闭host的service
            if (ServiceBind.getInstance() != null) {
                ServiceBind.getInstance().stopBind();
            }


            // 退出
            PubApplication.getInstance().getActivityManager()
                    .finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // LOAD_MODE picks the next screen: the main activity when true, the loading activity
        // otherwise. It is started after finishAllActivity, so the new screen is not among the
        // activities closed.
        Intent intent = new Intent(mContext, MmwMainTestActivity.LOAD_MODE ? MmwMainActivity.class : MmwLoadingActivity.class);

        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.activity_left_in,
                R.anim.activity_right_out);

    }
    @Override
    public void onClick(View v) {
        // The dialog is dismissed before acting, so it is gone before logout finishes the
        // activities.
        dismiss();
        switch (v.getId()) {
            case R.id.dialog_cancle_device_cancel:
                break;
            case R.id.dialog_add_device_sure:
                try {
                    // logout catches its teardown failures itself; this catch sees only failures
                    // from the restart steps that follow its try block.
                    logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


}
