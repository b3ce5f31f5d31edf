/*
 * Wraps a blocking platform lookup of model info in an Observable. The work runs on the IO
 * scheduler and the single Result is delivered on the Android main thread.
 */
package com.lanvirel.android.smarthome.house.activity.modelInfo;

import android.support.annotation.NonNull;

import com.android.miot.webservice.PlatformManager;
import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModelInfoModel implements ModelInfoContract {

    @Override
    public Observable<Result> getModelInfo(final String cmdName, final String modelId, final String dt) {

        // Nothing runs until something subscribes, and each subscriber triggers its own platform
        // call.
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {

                // If the platform call throws, RxJava routes the exception to the subscriber's
                // error callback and onCompleted is never reached.
                subscriber.onNext(PlatformManager.getInstance().getKindAndModel(HomeUtils.getStringModelInfo("getModelInfo", modelId, dt)));

                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


}
