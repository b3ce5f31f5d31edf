/*
 * Fire-and-forget entry point. request builds an OnSubscribeImpl for the type, runs it on the IO
 * scheduler, and posts its Result to EventBus on the main thread through Action1Impl.
 */
package com.lanvirel.android.smarthome.house.activity.mvp.webservice;

import rx.Observable;
import android.util.Log;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RxManager {

    private static RxManager sRxManager = new RxManager();

    public static RxManager getInstance() {


        return sRxManager;
    }

    public void request(String type, Object data, Object... obj) {
        Observable.create(new OnSubscribeImpl(type, data, obj)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1Impl(), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only logged with the type; nothing is posted to EventBus for a failed
                // request.
                Log.e("RxManager", "request failed: " + type, throwable);
            }
        });
    }
}
