/*
 * Wraps three device requests. Log and bind requests run inside Observable.create so the blocking
 * platformManager calls happen on an io thread and their single Result reaches the main thread.
 * The operating-device request builds a signed head/body JSON envelope and posts it with xUtils.
 * The Observables do nothing until a caller subscribes.
 */
package com.lanvirel.android.smarthome.house.activity.add;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.activity.framework.json.FrameworkJsonBuildImp;
import com.lanvirel.android.smarthome.house.base.BaseModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceModel implements DeviceContract.Modle {
    @Override
    public Observable<Result> addLog(final Map<String, Object> map) {
        // subscribeOn moves this call body to an io thread, and observeOn delivers onNext and
        // onCompleted on the Android main thread.
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                // The head carries the addLog code and version 1.0; getBuildWebServiceParmas
                // receives it with the caller's map before platformManager.addLog sends the
                // result.
                Map<String, Object> head = new HashMap<>();
                head.put("code", "addLog");
                head.put("accessKey", "");
                head.put("accessToken", "");
                head.put("v", "1.0");
                subscriber.onNext(BaseModel.platformManager.addLog(BaseModel.platformManager.getBuildWebServiceParmas(head, map)));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Result> addDevice(final Map<String, Object> body) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                // If building the bindPu request throws, the subscriber gets a failed Result and
                // the method returns early, so frameCommonRoomWebservice never runs with the empty
                // json.
                String json = "";
                try {
                    json = FrameworkJsonBuildImp.getInstance().mmw_biudWebserviceRequst("bindPu", body);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(new Result().fail("请求数据失败"));
                    subscriber.onCompleted();
                    return;
                }
                Result result = BaseModel.platformManager.frameCommonRoomWebservice(json);

                subscriber.onNext(result);
                subscriber.onCompleted();
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void addOpertingDevice(String encryPotrl, String requestTime, @NonNull JSONObject deviceInfo, Callback.CommonCallback<String> callBack) {

        try {
            final JSONObject jsonObject = new JSONObject();
            final JSONObject headObject = new JSONObject();

            headObject.put("requestTime", requestTime);
            // The sign is the MD5 of requestTime, the literal 1.0 and the device JSON text joined
            // in that order. For example, requestTime 123 and body {} hash the string 1231.0{}, so
            // the body sent must serialize exactly as it did here.
            headObject.put("sign", MD5.getMD5(requestTime + "1.0"+deviceInfo.toString(), "UTF-8"));
            headObject.put("v", "1.0");

            jsonObject.put("head", headObject);
            jsonObject.put("body", deviceInfo);
            // encryPotrl is the request URL; the whole envelope goes as the raw post body and the
            // response is handed to callBack.
            RequestParams parmas = new RequestParams(encryPotrl);
            parmas.setBodyContent(jsonObject.toString());
            x.http().post(parmas, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
