/*
 * Fetches the room list as a cold Observable that runs on the io scheduler and delivers its result
 * on the Android main thread.
 */
package com.lanvirel.android.smarthome.house.activity.room;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.base.BaseModel;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RoomModel implements RoomContract.Model {
    @Override
    public Observable<Result> RoomList(final Map<String, Object> map) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                // The header map names the getRoomList operation, and the caller's map is passed
                // unchanged as the body. The platform call's Result is emitted once before
                // completion, and no try block surrounds the call.
                Map<String, Object> body = new HashMap<>();
                body.put("code", "getRoomList");
                body.put("accessKey", "");
                body.put("accessToken", "");

                subscriber.onNext(BaseModel.platformManager.frameCommonRoomWebservice(BaseModel.platformManager.getBuildWebServiceParmas(body, map)));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
