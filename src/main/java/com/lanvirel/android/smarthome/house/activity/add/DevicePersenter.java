/*
 * Connects the view to DeviceModel. Each request subscribes to or calls the model, and only the
 * bind result is turned into a view callback. mModel and mView come from BasePresenter and must be
 * set before any method here runs.
 */
package com.lanvirel.android.smarthome.house.activity.add;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

import rx.functions.Action1;

public class DevicePersenter extends DeviceContract.Persenter {
    @Override
    public void addLog(Map<String, Object> map) {
        // Subscribing is what starts the request; the empty action discards the returned Result.
        mModel.addLog(map).subscribe(new Action1<Result>() {
            @Override
            public void call(Result result) {
            }
        });
    }

    @Override
    public void addDevice(Map<String, Object> body) {
        mModel.addDevice(body).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {
                // Codes other than 1 and 0 produce no view callback. On code 1, getData must be
                // non-null because toString is called on it.
                if (result.getCode() == 1) {
                    String s = result.getData().toString();
                    mView.addDeviceResult(1,"success",s);
                }else if(result.getCode()==0) {
                    mView.addDeviceResult(6001,"请求数据失败","");
                }

            }
        });

    }

    @Override
    public void addOpertingDevice(String encryPotrl, String requestTime, JSONObject deviceInfo) {
        // Every hook of this callback is empty, so the server's response is received but not used.
        Callback.CommonCallback<String> result = new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
        mModel.addOpertingDevice(encryPotrl,requestTime,deviceInfo, result);
    }

    @Override
    public void onStart() {

    }
}
