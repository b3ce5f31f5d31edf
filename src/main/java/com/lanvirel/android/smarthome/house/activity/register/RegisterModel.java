/*
 * Wraps three blocking platform calls as cold RxJava Observables: requesting a verification code,
 * registering a user and logging in. Nothing runs until a presenter subscribes. Each call then
 * runs on the io scheduler and emits one Result, which may be null, followed by completion on the
 * Android main thread, so callbacks may touch views. The code and register requests build a header
 * map naming the operation and merge it with the caller's body through BaseModel.platformManager.
 */
package com.lanvirel.android.smarthome.house.activity.register;

import android.support.annotation.NonNull;

import com.android.miot.webservice.PlatformManager;
import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.activity.MmwRegisterActivity;
import com.lanvirel.android.smarthome.house.activity.api.Api;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.orm.Cu;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 介   绍: RegisterModel
 */

public class RegisterModel implements RegisterContract.Model {
    @Override
    public Observable<Result> getCode(@NonNull final Map<String, Object> body) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {

                Result result = null;
                Map<String, Object> head = new HashMap<>();
                head.put("code", "getVCode");
                head.put("accessKey", "");
                head.put("accessToken", "");
                // The caller's map is changed in place: type, appId and lang are added or
                // overwritten before the request, so a map reused later still carries these keys.
                body.put("type", "register");
                body.put("appId", "mmw-qw");
                body.put("lang", MmwRegisterActivity.LANG);
                try {
                    // An exception inside the platform call is only printed. Result stays null and
                    // is still emitted, so subscribers get a null value through onNext instead of
                    // an onError call.
                    result = PlatformManager.getInstance().sendRegCode(BaseModel.platformManager.getBuildWebServiceParmas(head, body));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result> register(final Map<String, Object> body) {

        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {

                Result result = null;
                Map<String, Object> head = new HashMap<>();
                head.put("code", "userRegistration");
                head.put("accessKey", "");
                head.put("accessToken", "");
                try {
                    // As in getCode, an exception leaves result null and that null is emitted.
                    // Here the caller's body is passed on without adding keys.
                    result = PlatformManager.getInstance().regiestCu(BaseModel.platformManager.getBuildWebServiceParmas(head, body));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result> login(final String username, final String password) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                Cu cu = new Cu();
                cu.setName(username);
                cu.setPassword(password);
                Result result = null;
                // Uses the bound object from Api when one exists and falls back to Api.login
                // otherwise. Neither call is inside a try block here, unlike the two platform
                // requests above.
                if (Api.getInstance().getBind() != null) {
                    result = Api.getInstance().getBind().loginCu(cu);
                }else {
                    result = Api.getInstance().login(cu);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
