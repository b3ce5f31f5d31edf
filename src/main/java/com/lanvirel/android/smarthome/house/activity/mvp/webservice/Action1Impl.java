/*
 * Forwards each Result it receives to the default EventBus, where registered subscribers receive
 * the webservice answers.
 */
package com.lanvirel.android.smarthome.house.activity.mvp.webservice;

import com.lanvirel.android.Result;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class Action1Impl implements Action1<Result> {
    @Override
    public void call(Result result) {
        EventBus.getDefault().post(result);
    }
}
