/*
 * Performs one blocking request chosen by a type string and emits its Result to the subscriber,
 * tagged with that type. RxManager builds one per request and subscribes it on the IO scheduler,
 * so these platform, device and file calls run off the main thread. The constructor keeps the main
 * payload plus extra positional arguments that some cases read by index. Action-only cases, and
 * any unmatched type, emit the empty Result built at the start.
 */
package com.lanvirel.android.smarthome.house.activity.mvp.webservice;

import android.text.TextUtils;

import com.android.miot.webservice.PlatformManager;
import com.lanvirel.android.Result;
import com.lanvirel.android.ezopen.sdk.EzOpenDeviceManager;
import com.lanvirel.android.smarthome.house.activity.api.Api;
import com.lanvirel.android.smarthome.house.activity.framework.HomePlane;
import com.lanvirel.android.smarthome.house.activity.framework.json.FrameworkJsonBuildImp;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.android.smarthome.house.util.AppTokenUtils;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.webview.common.IBluetoothCallBackImpl;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class OnSubscribeImpl implements Observable.OnSubscribe<Result> {
    private String mType;
    private Object mData;
    /**
     * Extra positional arguments. loadPlugin reads a model id at index 0 and a second string at
     * index 1. IPC_accessToken reads an int-parsable type at index 0 and a getType string at index
     * 1.
     */
    private Object[] obj;

    public OnSubscribeImpl(String type, Object data, Object... objects) {
        mType = type;
        mData = data;
        this.obj = objects;
    }

    @Override
    public void call(Subscriber<? super Result> subscriber) {

        // Default Result, emitted as-is by action-only cases and unmatched types; query cases
        // either fill it through success or replace it.
        Result result = new Result();

        // A null type makes the string switch throw NullPointerException before anything is
        // emitted.
        switch (mType) {
            case"buz":
                String requestTime = System.currentTimeMillis() + "";
                // The same millisecond timestamp goes both to the token builder and as the request
                // time, so the token and the request carry one value.
                result = PlatformManager.getInstance().CommonWebservice(
                        "YOUR_PROJECT_ID",
                        AppTokenUtils.getAppToken(requestTime),
                        "263428", requestTime, mData.toString());
                break;
            case"loadPlugin":
                result = PlatformManager.getInstance()
                        .getKindAndModel(HomeUtils.getStringModelInfo("getModelInfo", obj[0].toString(), obj[1].toString()));

                // Attaches the payload to the Result so it travels with the answer to whoever
                // receives the emission.
                result.setCarryData(mData);

                // On code 0 the stored model time is updated by id, which again must parse as an
                // int.
                if (result.getCode() == 0) {
                    MmwModelManager.getInstance().updateDbModelTimeByModelId(Integer.parseInt(obj[0].toString()));
                }
                break;

            // Sends through the bound object when Api has one, otherwise through Api itself;
            // cuToCu below uses the same fallback with sendCu.
            case"sendUartdata":
                if (Api.getInstance().getBind() != null) {
                    Api.getInstance().getBind().send(mData.toString());
                } else {
                    Api.getInstance().send(mData.toString());
                }
                break;

            case "cuToCu":
                if (Api.getInstance().getBind() != null) {
                    Api.getInstance().getBind().sendCu(mData.toString());
                } else {
                    Api.getInstance().sendCu(mData.toString());
                }
                break;

            case "sendBatchUartData":
                HomePlane.sendBatchUartData(mData.toString());
                break;
            case "getOutdoorAirIndex":
                result.success(HomePlane.getInstance().getOutdoorAirIndex());
                break;

            case "connectBluetooth":
                HomePlane.getInstance().notifyBluetoothStatus(new IBluetoothCallBackImpl());
                break;
            case "getIPCSnapshot":
                String urlData = EzOpenDeviceManager.getInstance().getSceneImages1(mData.toString(), MmwFileFormatConsts.PATH_IMAGE_SCREEN);
                result.success(urlData);
                break;
            case "getIPCState":
                result.success(EzOpenDeviceManager.getInstance().getYsState(mData.toString()));
                break;
            case "getResourceConfig":
                String json = "";
                // A failure while building the request JSON is only printed, and the platform call
                // below is still made with json left unchanged.
                try {
                    json = FrameworkJsonBuildImp.getInstance().mmw_biudWebserviceRequst(mType, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = PlatformManager.getInstance().frameCommonRoomWebservice(json);
                break;
            case "mallService":      //加载商城版本
            case "zhujiaService":    //加载住家版本
                // Both service types share this branch; the type string itself selects which
                // service JSON is built.
                String serviceJson = HomePlane.startLoadThirdServiceJson(mType);
                if (!TextUtils.isEmpty(serviceJson)) {
                    result = PlatformManager.getInstance().checkUpdate(serviceJson);
                } else {
                    // With no JSON the method returns without onNext or onCompleted, so
                    // subscribers get nothing for this request.
                    return;
                }
                break;
            case "downLoadAdversiting":
                HomePlane.downLoadAdversiting();
                break;
            case "IPC_accessToken":
                // If the payload is not a Map, the default empty Result is emitted with no carry
                // data.
                if (mData instanceof Map) {
                    int type = Integer.parseInt(obj[0].toString());
                    String getType = obj[1].toString();
                    result = HomePlane.frameGetAccessToken(type, (Map<String, Object>) mData);
                    Map<String, Object> carryMap = new HashMap<>();
                    carryMap.put("type", type);
                    carryMap.put("getType", getType);
                    result.setCarryData(carryMap);
                }
                break;

            case "photoAlbum":
                result.success(HomePlane.getUploadJson(mData.toString()));
                break;
        }

        // Every emitted Result is stamped with its request type, letting receivers on the shared
        // EventBus tell answers apart.
        result.setType(mType);

        subscriber.onNext(result);
        subscriber.onCompleted();

    }
}
