/*
 * Implements the contract's model by wrapping one blocking platform call per method in an
 * Observable. The Observable runs the call on the RxJava io scheduler, emits its single Result on
 * the Android main thread, then completes. Nothing runs until the presenter subscribes, and every
 * subscription repeats the call. Login goes through the Api binding when one exists, while the
 * other three build header and body maps for PlatformManager's web-service parameter builder.
 */
package com.lanvirel.android.smarthome.house.activity.loading;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.miot.webservice.PlatformManager;
import com.brivono.result.BDLocResult;
import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.activity.api.Api;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.android.smarthome.house.util.AppSystemUtils;
import com.lanvirel.android.smarthome.house.util.ProtocolManager;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Cu;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoadingModel implements LoadingContract.Model {
    @Override
    public Observable<Result> login(final String username, final String password) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                Cu cu = new Cu();
                cu.setName(username);
                cu.setPassword(password);
                Result result;
                // When Api has a binding, its loginCu is used; otherwise Api.login is called
                // directly. Both return the Result emitted below.
                if (Api.getInstance().getBind() != null) {
                    result = Api.getInstance().getBind().loginCu(cu);
                } else {
                    result = Api.getInstance().login(cu);
                }
                // Emits exactly one Result and then completes. An exception thrown by the call is
                // not caught here; Observable.create passes it to the subscriber's error action.
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<Result> getSystemTime(Map<String, Object> body) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                Map<String, Object> headMap = new HashMap<>();
                headMap.put("code", "getSysTime");
                headMap.put("accessKey", "");
                headMap.put("accessToken","");
                // The parameter builder receives the getSysTime header and a null body.
                Result time = PlatformManager.getInstance().getSystemTime(PlatformManager.getInstance().getBuildWebServiceParmas(headMap, null));
                subscriber.onNext(time);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }



    @Override
    public Observable<Result> getSystemVersion(Map<String, Object> body) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                Map<String, Object> headMap = new HashMap<>();
                headMap.put("code", "checkUpdate");
                headMap.put("accessKey", "");
                headMap.put("accessToken","");
                String json = "";
                Log.e("json",json);
                // Unlike getSystemTime, this passes the caller's body map to the builder along
                // with the checkUpdate header.
                Result version = PlatformManager.getInstance().checkUpdate(PlatformManager.getInstance().getBuildWebServiceParmas(headMap, body));
                subscriber.onNext(version);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result> getOpertingInfo(Map<String, Object> body) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                Map<String, Object> headMap = new HashMap<>();
                // Runs on the io thread as part of every subscription, before the request is
                // built.
                MmwModelManager.getInstance().createSceneTable();
                headMap.put("code", "getOperationInfo");
                headMap.put("accessKey", "");
                headMap.put("v", "5.0");
                headMap.put("appVersion", AppSystemUtils.getVersionCode());
                headMap.put("appId", AppSystemUtils.getPackageName());
                // Reads the location from saved preferences. When none is stored, province, city
                // and district are sent as empty strings.
                BDLocResult location = SharedPreferencesUtil.getInstance(PubApplication.getInstance()).getLocation();
                // Writes into the caller's map, so the caller sees these four keys afterwards and
                // any appId it set is replaced.
                body.put("appId","mmw-qw");
                body.put("province",location == null ? "" : location.getProvince());
                body.put("city",location == null ? "" : location.getCity());
                body.put("district",location == null ? "" : location.getDistrict());
                // ProtocolManager builds the request header from the operation code and the
                // completed body.
                Map<String, Object> header = ProtocolManager.getInstance().buildHeader("getOperationInfo", body);
                Result result = PlatformManager.getInstance().checkUpdate(PlatformManager.getInstance().getBuildWebServiceParmas(header, body));
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

}
