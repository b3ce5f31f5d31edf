/*
 * Runs the password-recovery network calls on an io thread and delivers each Result on the main
 * thread. getVcode and findPwd each build a header map with a request code, merge it with the
 * caller's parameters through platformManager, and send it with sendFindCode. login builds a Cu
 * from the name and password and goes through the bound service when Api has one, otherwise
 * through Api directly. Each Observable emits one Result and completes.
 */
package com.lanvirel.android.smarthome.house.activity.findpass;

import android.support.annotation.NonNull;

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

public class FindModel implements FindContract.Model {
    @Override
    public Observable<Result> getVcode(@NonNull final Map<String,Object> parmas) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                Map<String,Object> p = new HashMap<String, Object>();
                p.put("code","getVCode");
                p.put("accessKey","");
                p.put("accessToken", "");
                // These keys are written into the caller's own map, so a map reused for later
                // calls still holds type, appId and lang.
                parmas.put("type", "password");
                parmas.put("appId", "mmw-qw");
                // LANG is read when the request runs on subscription, not when getVcode is called.
                parmas.put("lang", MmwRegisterActivity.LANG);
                Result result= platformManager.sendFindCode(platformManager.getBuildWebServiceParmas(p,parmas));
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result> findPwd(final Map<String,Object> parmas) {

        return  Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                Map<String,Object> p = new HashMap<String, Object>();
                p.put("code","findPwd");
                p.put("accessKey","");
                p.put("accessToken", "");
                // Unlike getVcode, this adds nothing to the caller's map and sends it as given
                // under the findPwd code.
                Result res =platformManager.sendFindCode(platformManager.getBuildWebServiceParmas(p,parmas));
                subscriber.onNext(res);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result> login(final String name, final String pwd) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                // The Cu carries only the name and password for the login call.
                Cu bindCu = new Cu();
                bindCu.setName(name);
                bindCu.setPassword(pwd);
                Result cu;
                // getBind() is checked each time the request runs, so the login route depends on
                // whether a binding exists at subscription time.
                if (Api.getInstance().getBind() != null) {
                    cu = Api.getInstance().getBind().loginCu(bindCu);
                } else {
                    cu = Api.getInstance().login(bindCu);
                }
                subscriber.onNext(cu);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
