/*
 * Defines the view, presenter and model roles for adding a device. The presenter's three requests
 * mirror the model's methods: two of them return RxJava Observables of Result, and the
 * operating-device call reports through an xUtils callback. The view is told the outcome of
 * binding.
 */
package com.lanvirel.android.smarthome.house.activity.add;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;

import rx.Observable;

public interface DeviceContract {
    interface View extends BaseView {
        /**
         * DevicePersenter calls this with 1, "success" and the result data as roomId when the code
         * is 1, or with 6001 and an empty roomId when the code is 0.
         */
        void addDeviceResult(int status, String msg, String roomId);
    }

    abstract class Persenter extends BasePresenter<Modle, View> {
        public abstract void addDevice(Map<String, Object> body);

        public abstract void addLog(Map<String, Object> body);

        public abstract void addOpertingDevice(String encryPotrl, String requestTime, JSONObject deviceInfo);
    }

    interface Modle extends BaseModel {
        void addOpertingDevice(String encryPotrl, String requestTime, JSONObject deviceInfo,Callback.CommonCallback<String> callBack);

        Observable<Result> addDevice(Map<String, Object> body);

        Observable<Result> addLog(Map<String, Object> map);
    }
}
