/*
 * Wraps three web-service calls as RxJava Observables: QR-code parsing, device kinds and device
 * models. Each call builds its fixed request fields, hands them with the caller's map to the
 * shared platformManager, and emits the single response before completing. The work runs on the IO
 * scheduler and results are delivered on the Android main thread. Observable.create repeats the
 * request on every subscription.
 */
package com.lanvirel.android.smarthome.house.activity.qrcode;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.base.BaseModel;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QrcodeModel implements QrcodeContract.Model {

    @Override
    public Observable<Result> paresQRCode(final Map<String, Object> maps) {

        return

                Observable.create(new Observable.OnSubscribe<Result>() {
                    @Override
                    public void call(@NonNull Subscriber<? super Result> subscriber) {

                        Map<String, Object> mapsTemp = new HashMap<>();
                        // The "code" entry selects the service operation; the empty access key and
                        // token and the version are sent with every request.
                        mapsTemp.put("code", "parseQRCode");
                        mapsTemp.put("accessKey", "");
                        mapsTemp.put("accessToken", "");
                        mapsTemp.put("v", "1.0");

                        // Blocks on the IO thread until platformManager returns, then emits
                        // exactly one Result.
                        subscriber.onNext(BaseModel.platformManager.paresQRCode(BaseModel.platformManager.getBuildWebServiceParmas(mapsTemp, maps)));
                        subscriber.onCompleted();

                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getKindList(final Map<String, Object> maps) {

        return
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(@NonNull Subscriber<? super String> subscriber) {
                        Map<String, Object> mapsTemp = new HashMap<>();
                        mapsTemp.put("code", "getDeviceKinds");
                        mapsTemp.put("accessKey", "");
                        mapsTemp.put("accessToken", "");
                        // The kinds request uses version 2.0 and also sends the request time in
                        // milliseconds and the app's package name, which the other two requests
                        // omit.
                        mapsTemp.put("v", "2.0");
                        mapsTemp.put("reqTime", "" + System.currentTimeMillis());
                        mapsTemp.put("appId", PubApplication.getInstance().getPackageName());
                        subscriber.onNext(BaseModel.platformManager.getDeviceKindAndModel(
                                BaseModel.platformManager.getBuildWebServiceParmas(mapsTemp, maps)));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getModelList(final Map<String, Object> maps) {
        return
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(@NonNull Subscriber<? super String> subscriber) {

                        Map<String, Object> mapsTemp = new HashMap<>();
                        mapsTemp.put("code", "getDeviceModels");
                        mapsTemp.put("accessKey", "");
                        mapsTemp.put("accessToken", "");
                        mapsTemp.put("v", "1.0");
                        // Shares getDeviceKindAndModel with getKindList; only the "code" and
                        // version fields differ.
                        subscriber.onNext(BaseModel.platformManager.getDeviceKindAndModel(BaseModel.platformManager.getBuildWebServiceParmas(mapsTemp, maps)));
                        subscriber.onCompleted();

                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }
}
