/*
 * Wraps one platform request in an Observable. On subscription it builds a header map with the
 * parseModelInfo code and version, merges it with the caller's parameters through platformManager,
 * and emits the raw result string once before completing.
 */
package com.lanvirel.android.smarthome.house.activity.ble;

import android.support.annotation.NonNull;

import com.lanvirel.android.smarthome.house.base.BaseModel;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BleDeviceModel implements BleDeviceContract.Modle {
    @Override
    public Observable<String> getModelInfo(final Map<String,Object>parmas) {
        // Nothing is sent until something subscribes, and each new subscription repeats the
        // request.
        return Observable.create(new Observable.OnSubscribe<String>(){
            @Override
            public void call(@NonNull Subscriber<? super String> subscriber) {
                Map<String, Object> paramss = new HashMap<>();
                paramss.put("code","parseModelInfo");
                paramss.put("accessKey","");
                paramss.put("accessToken","");
                paramss.put("v", "1.0");
                // This is a blocking call that subscribeOn(Schedulers.io()) keeps off the UI
                // thread, and observeOn delivers the result on the Android main thread.
                String result = platformManager.getResult(platformManager.getBuildWebServiceParmas(paramss,parmas));
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
