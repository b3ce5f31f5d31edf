/*
 * Fetches device info for one serial in the background, then on the main thread stores it in
 * EzOpenManager's static fields and sends message 202 to the handler.
 */
package com.lanvirel.android.ezopen.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.lanvirel.android.ezopen.sdk.EzCommonOpenSDK;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

public class DeviceTask extends AsyncTask<String, Void, EZDeviceInfo> {
    private Handler handler;

    public DeviceTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * 异步计算
     *
     * @param params 入参
     * @return 结果
     */
    @Override
    protected EZDeviceInfo doInBackground(String... params) {
        EZDeviceInfo ezCameraInfos = null;
        try {
            // Only params[0] is used. A BaseException is printed and leaves null, which makes
            // onPostExecute do nothing.
            ezCameraInfos = EzCommonOpenSDK.getInstance().getDeviceInfo(params[0]);
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return ezCameraInfos;
    }

    /**
     * 异步调用之后的操作
     *
     * @param ezCameraInfos 需要展示的结果
     */
    @Override
    protected void onPostExecute(EZDeviceInfo ezCameraInfos) {
        super.onPostExecute(ezCameraInfos);
        if (ezCameraInfos != null) {
            try {
                //查询成功，将查询出的缓存设备，重新赋值
                EzOpenManager.mEZDeviceInfo = ezCameraInfos;
                // This takes the first camera. If the list is empty, the exception is caught after
                // mEZDeviceInfo has already been replaced, and the handler is not notified.
                EzOpenManager.mCameraInfo = ezCameraInfos.getCameraInfoList().get(0);
                if (handler != null)
                    handler.sendEmptyMessage(202);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
