/*
 * Declares the model, view and presenter roles for looking up a BLE device's model info: the
 * presenter asks the model for a result string and reports back to the view through
 * responseOnReceiver.
 */
package com.lanvirel.android.smarthome.house.activity.ble;

import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;

import java.util.Map;

import rx.Observable;

public interface BleDeviceContract {

    interface  Modle extends BaseModel{
        Observable<String> getModelInfo(Map<String,Object> parmas);
    }

    interface  View extends BaseView{

        /**
         * BleDevicePersenter calls this with code 1, an empty message and the model as JSON.
         */
        void responseOnReceiver(int reponseCode, String reponseMsg, String data);
    }

    abstract class Persenter extends BasePresenter<Modle,View>{

        public abstract void getModelInfo(Map<String, Object> parmas, Object bleDevice);
    }

}
