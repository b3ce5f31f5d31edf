/*
 * Turns each web-page host request into a cold Observable. io() runs the work on the io scheduler
 * when subscribed and delivers its single value, or its exception as onError, on the main thread.
 * Subscribing twice runs the request twice. Several requests prefer Api's bound sender when
 * getBind() is not null, and fall back to Api itself otherwise. downLoadAdversiting and
 * startLoadThirdService build their streams differently from io(), as their comments show.
 */
package com.lanvirel.android.smarthome.house.activity.mvp.webservice;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.miot.webservice.PlatformManager;
import com.dalronix.utils.IrDataBean;
import com.lanvirel.android.Result;
import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;
import com.lanvirel.android.ezopen.sdk.EzOpenDeviceManager;
import com.lanvirel.android.smarthome.house.activity.api.Api;
import com.lanvirel.android.smarthome.house.activity.framework.HomePlane;
import com.lanvirel.android.smarthome.house.activity.framework.json.FrameworkJsonBuildImp;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingModel;
import com.lanvirel.android.smarthome.house.activity.loading.LoadingUtils;
import com.lanvirel.android.smarthome.house.util.AndroidWeatherUtils;
import com.lanvirel.android.smarthome.house.util.AppTokenUtils;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Cu;
import com.lanvirel.orm.Pu;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The H5 hosts' requests, done as RxManager's OnSubscribeImpl does them: each runs on the io
 * scheduler and delivers its one value on the main thread.
 */
public class WebserviceModel implements WebserviceContract.Model {

    /**
     * Work that yields one value.
     */
    private interface Work<T> {
        /**
         * May throw; io() turns any exception into onError.
         */
        T run() throws Exception;
    }

    /**
     * Emits exactly one value and then completes, or only onError. The work starts only when
     * subscribed and runs anew on each subscription.
     */
    private static <T> Observable<T> io(final Work<T> work) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(@NonNull Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(work.run());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> getHttpWeather(final String url) {
        return io(new Work<String>() {
            @Override
            public String run() {
                // Emits the weather text that AndroidWeatherUtils returns for url.
                return AndroidWeatherUtils.resultWether(url);
            }
        });
    }

    @Override
    public Observable<Result> send(final Pu pu, final String data) {
        return io(new Work<Result>() {
            @Override
            public Result run() {
                // A bound sender, when present, takes the request; otherwise Api sends it
                // directly. frameVspTTcontent and frameVspCuTTcontent choose the same way.
                if (Api.getInstance().getBind() != null) {
                    return Api.getInstance().getBind().send(pu, data);
                }
                return Api.getInstance().send(pu, data);
            }
        });
    }

    @Override
    public Observable<Result> frameJsWebservice(final String json) {
        return io(new Work<Result>() {
            @Override
            public Result run() {
                // One timestamp string, in milliseconds, serves as both the request time and the
                // input of the token, so the two always agree.
                String requestTime = System.currentTimeMillis() + "";
                return PlatformManager.getInstance().CommonWebservice("YOUR_PROJECT_ID",
                        AppTokenUtils.getAppToken(requestTime), "263428", requestTime, json);
            }
        });
    }

    @Override
    public Observable<Result> frameResourceConfig(final Map<String, Object> map) {
        return io(new Work<Result>() {
            @Override
            public Result run() throws Exception {
                // The request JSON is built with method name "getResourceConfig" and the given
                // map. A failure while building it becomes onError.
                String json = FrameworkJsonBuildImp.getInstance().mmw_biudWebserviceRequst("getResourceConfig", map);
                return PlatformManager.getInstance().frameCommonRoomWebservice(json);
            }
        });
    }

    @Override
    public Observable<Result> frameGetAccessToken(final int type, final Map<String, Object> map) {
        return io(new Work<Result>() {
            @Override
            public Result run() {
                // Runs the static HomePlane call with type and map on the io thread and emits its
                // Result.
                return HomePlane.frameGetAccessToken(type, map);
            }
        });
    }

    @Override
    public Observable<Result> getSenceIpcImage(final String dt, final String sysId) {
        return io(new Work<Result>() {
            @Override
            public Result run() {
                // The camera's scene images, looked up by dt and sysId, are wrapped in a success
                // Result.
                return new Result().success(EzOpenDeviceManager.getInstance().getSceneImages1(dt, sysId));
            }
        });
    }

    @Override
    public Observable<String> getSenceIpcState(final String dt) {
        return io(new Work<String>() {
            @Override
            public String run() {
                return EzOpenDeviceManager.getInstance().getYsState(dt);
            }
        });
    }

    /**
     * Fetches the launch and login pictures' message anew and stores it; the presenter then
     * downloads the pictures it names.
     */
    @Override
    public Observable<String> downLoadAdversiting(final Context context) {
        // The user is read when the method is called, not when subscribed. Without a saved user,
        // name and id go out as empty strings.
        Cu cu = SharedPreferencesUtil.getInstance(context).getCu();
        Map<String, Object> params = new HashMap<>();
        params.put("username", cu == null ? "" : cu.getName());
        params.put("cuId", cu == null ? "" : cu.getId());
        params.put("appId", "mmw-qw");
        // This stream does not go through io(). The map below runs on whatever thread
        // getOpertingInfo's Observable emits on.
        return new LoadingModel().getOpertingInfo(params).map(new Func1<Result, String>() {
            @Override
            public String call(Result result) {
                // Any code other than 1 emits "" and stores nothing, so a failed fetch keeps the
                // previously stored data.
                if (result.getCode() != 1) {
                    return "";
                }
                LoadingUtils.initAdversitingData(context, result.getData().toString());
                return result.getData().toString();
            }
        });
    }

    @Override
    public Observable<String> sendBatchUartData(final String data) {
        return io(new Work<String>() {
            @Override
            public String run() {
                // Emits the input data unchanged once HomePlane's send returns.
                HomePlane.sendBatchUartData(data);
                return data;
            }
        });
    }

    @Override
    public Observable<String> getOutdoorAirIndex() {
        return io(new Work<String>() {
            @Override
            public String run() {
                return HomePlane.getInstance().getOutdoorAirIndex();
            }
        });
    }

    @Override
    public Observable<Void> notifyBluetoothStatus(final IBluetoothCallBack callBack) {
        return io(new Work<Void>() {
            @Override
            public Void run() {
                HomePlane.getInstance().notifyBluetoothStatus(callBack);
                // Emits one null value once the status request is made, so subscribers learn it
                // was issued.
                return null;
            }
        });
    }

    /**
     * Asks the platform for the third service's token; emits nothing when no request is due
     * (the saved token is still good), as RxManager does.
     */
    @Override
    public Observable<Result> startLoadThirdService(final String json) {
        return Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(@NonNull Subscriber<? super Result> subscriber) {
                // An empty string from HomePlane means no request is due. Then only onCompleted is
                // sent, and onNext never runs.
                String serviceJson = HomePlane.startLoadThirdServiceJson(json);
                if (!serviceJson.isEmpty()) {
                    subscriber.onNext(PlatformManager.getInstance().checkUpdate(serviceJson));
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads the picture at sysId (a file path) and emits the upload server's answer.
     */
    @Override
    public Observable<String> upLoadFile(String json, final String sysId) {
        return io(new Work<String>() {
            @Override
            public String run() {
                // Only sysId, the file path, is used. The upload server's answer string is emitted
                // as is.
                return HomePlane.getUploadJson(sysId);
            }
        });
    }

    /**
     * Keeps a learned infrared code set on the platform; emits its answer, "" when unreachable.
     */
    @Override
    public Observable<String> kookongUPload(final IrDataBean dataBean) {
        return io(new Work<String>() {
            @Override
            public String run() {
                // The head names the platform method "upLoadInfraredCode" and leaves both access
                // fields empty. The data bean is packed with the head and sent, and getResult's
                // string is emitted.
                Map<String, Object> head = new HashMap<>();
                head.put("code", "upLoadInfraredCode");
                head.put("accessKey", "");
                head.put("accessToken", "");
                PlatformManager manager = PlatformManager.getInstance();
                return manager.getResult(manager.getBuildWebServiceIrDataBeanParmas(head, dataBean));
            }
        });
    }

    @Override
    public Observable<Result> frameVspTTcontent(final String json) {
        return io(new Work<Result>() {
            @Override
            public Result run() {
                if (Api.getInstance().getBind() != null) {
                    return Api.getInstance().getBind().send(json);
                }
                return Api.getInstance().send(json);
            }
        });
    }

    @Override
    public Observable<Result> frameVspCuTTcontent(final String json) {
        return io(new Work<Result>() {
            @Override
            public Result run() {
                // Like frameVspTTcontent, but through sendCu on whichever sender is chosen.
                if (Api.getInstance().getBind() != null) {
                    return Api.getInstance().getBind().sendCu(json);
                }
                return Api.getInstance().sendCu(json);
            }
        });
    }
}
