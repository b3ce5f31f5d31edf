/*
 * Subscribes to the model's RoomList; subscribing is what starts the request. The result and error
 * callbacks both have empty bodies, so the outcome reaches neither the view nor the log. onStart
 * does nothing.
 */
package com.lanvirel.android.smarthome.house.activity.room;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;

import java.util.Map;

import rx.functions.Action1;

public class RoomPresenter extends RoomContract.Presenter{
    @Override
    public void RoomList(Map<String, Object> p) {
        mModel.RoomList(p).subscribe(new Action1<Result>() {
            @Override
            public void call(@NonNull Result result) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    public void onStart() {

    }
}
