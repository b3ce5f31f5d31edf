/*
 * Each request is wrapped in request, which runs a Callable on an io thread and delivers one value
 * on the main thread, then completes. SDK calls, the platform puService record and the open
 * platform shade endpoints all use EZRealPlayActivity.serialNo as read when the work runs, so that
 * field must be set before subscribing. The platform calls put a head naming the operation around
 * a body map, and openApi posts a form and hands back the raw JSON text for the presenter to
 * parse.
 */
package com.lanvirel.android.smarthome.house.hkipc.camera;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvirel.android.Result;
import com.lanvirel.android.ezopen.sdk.EzCommonOpenSDK;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.smarthome.house.hkipc.EZRealPlayActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 当前摄像头 (EZRealPlayActivity.serialNo) 的操作: 设备功能走萤石 SDK, 验证码存取走平台 (puService.n9,
 * Base64), 镜头遮蔽走萤石开放平台接口 (海外为平台给出的区域服务器)。
 * 每个请求在 io 线程执行, 结果回到主线程; 失败时发出 presenter 认得的值 (-1, null, false, code 非 "200")
 */
public class CameraModel implements CameraContract.Modle {

    /**
     * This is the channel number for the device record search only; flip and PTZ take cameraNo
     * from the caller.
     */
    private static final int CAMERA_NO = 1;

    /**
     * This never signals onError: any exception from call is printed and replaced by onError, so
     * subscribers only need onNext. When onError is null, a genuine null result and a failure look
     * the same.
     */
    private static <T> Observable<T> request(final Callable<T> call, final T onError) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                T value;
                try {
                    value = call.call();
                } catch (Exception e) {
                    e.printStackTrace();
                    value = onError;
                }
                subscriber.onNext(value);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static EzCommonOpenSDK sdk() {
        return EzCommonOpenSDK.getInstance();
    }

    @Override
    public Observable<Integer> checkIPCState() {
        // Gives -1 on any failure; a null device info throws a NullPointerException, which request
        // catches, so it also becomes -1.
        return request(() -> sdk().getDeviceInfo(EZRealPlayActivity.serialNo).getDefence(), -1);
    }

    @Override
    public Observable<Boolean> setDefence(final boolean isDefence) {
        // Maps the flag to the IPC open or close status; on failure this emits null, not false, so
        // a subscriber must handle a null Boolean before unboxing it.
        return request(() -> sdk().setDefence(EZRealPlayActivity.serialNo, isDefence
                ? EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN : EZConstants.EZDefenceStatus.EZDefence_IPC_CLOSE), null);
    }

    /**
     * 平台上的设备记录, 验证码在 body.data.puService.n9
     */
    @Override
    public Observable<Result> getPuService(final String puId) {
        return request(() -> {
            Map<String, Object> body = new HashMap<>();
            body.put("puId", puId);
            return platform("getPuService", body);
        }, failed());
    }

    @Override
    public Observable<Result> updatePuService(final String puId, final String verifyCode) {
        return request(() -> {
            Map<String, Object> puService = new HashMap<>();
            // The code is stored Base64-encoded with NO_WRAP, so it has no line breaks; a null
            // verifyCode throws here and ends in the failed result.
            puService.put("n9", Base64.encodeToString(verifyCode.getBytes(), Base64.NO_WRAP));
            Map<String, Object> body = new HashMap<>();
            body.put("puId", puId);
            body.put("puService", puService);
            return platform("updatePuService", body);
        }, failed());
    }

    /**
     * getPuService and updatePuService both build their requests here and differ only in the code
     * and the body.
     */
    private static Result platform(String code, Map<String, Object> body) {
        Map<String, Object> head = new HashMap<>();
        head.put("code", code);
        head.put("accessKey", "");
        head.put("accessToken", "");
        return platformManager.getIpcPuService(platformManager.getBuildWebServiceParmas(head, body));
    }

    /**
     * A new failed Result is built each time request is called, when the Observable is made,
     * whether or not the call later fails.
     */
    private static Result failed() {
        Result result = new Result();
        result.fail("");
        return result;
    }

    @Override
    public Observable<Boolean> formatStorage(final int partitionIndex) {
        return request(() -> sdk().formatStorage(EZRealPlayActivity.serialNo, partitionIndex), false);
    }

    @Override
    public Observable<List<EZStorageStatus>> getStorageStatus() {
        return request(() -> sdk().getStorageStatus(EZRealPlayActivity.serialNo), null);
    }

    @Override
    public Observable<List<EZDeviceRecordFile>> searchRecordFileFromDevice(final Calendar calendarBegin, final Calendar calendarEnd) {
        // Searches device storage between the two calendars on channel CAMERA_NO; null on failure,
        // so an error is distinct from an empty list.
        return request(() -> sdk().searchRecordFileFromDevice(EZRealPlayActivity.serialNo, CAMERA_NO, calendarBegin, calendarEnd), null);
    }

    @Override
    public Observable<Boolean> setDeviceEncryptStatus(final String code, final boolean encrypt) {
        return request(() -> sdk().setDeviceEncryptStatus(EZRealPlayActivity.serialNo, code, encrypt), false);
    }

    /**
     * 0 成功, 否则萤石错误码
     */
    @Override
    public Observable<Integer> controlVideoFlip(final int cameraNo) {
        return request(() -> {
            // The SDK reports failure by throwing BaseException, and its error code becomes the
            // value; any other exception falls through to request and becomes -1.
            try {
                sdk().controlVideoFlip(EZRealPlayActivity.serialNo, cameraNo, EZConstants.EZPTZDisplayCommand.EZPTZDisplayCommandFlip);
                return 0;
            } catch (BaseException e) {
                return e.getErrorCode();
            }
        }, -1);
    }

    /**
     * start 为 true 开始转动, false 停止
     */
    @Override
    public Observable<Boolean> controlPTZ(final int cameraNo, final EZConstants.EZPTZCommand command, final boolean start) {
        // The speed is fixed at 1 for every command; start chooses between the START and STOP
        // actions.
        return request(() -> sdk().controlPTZ(EZRealPlayActivity.serialNo, cameraNo, command,
                start ? EZConstants.EZPTZAction.EZPTZActionSTART : EZConstants.EZPTZAction.EZPTZActionSTOP, 1), false);
    }

    /**
     * {code:"200", msg, data:{enable}}, enable 1 为遮蔽
     */
    @Override
    public Observable<String> getShadeState() {
        return request(() -> openApi("/api/lapp/device/scene/switch/status", null), error());
    }

    @Override
    public Observable<String> setShadeState(final int enable) {
        return request(() -> openApi("/api/lapp/device/scene/switch/set", String.valueOf(enable)), error());
    }

    /**
     * Has the same code and msg shape as an open platform reply, with code "-1" rather than "200",
     * so the presenter reads failures through its normal parse path.
     */
    private static String error() {
        return "{\"code\":\"-1\",\"msg\":\"request failed\"}";
    }

    /**
     * 萤石开放平台接口, POST accessToken、deviceSerial (与 enable)
     */
    private static String openApi(String path, String enable) throws Exception {
        // The region server from EzOpenManager takes precedence; the fallback applies only when it
        // is null or empty.
        String server = EzOpenManager.getInstance().getServerUrl();
        if (TextUtils.isEmpty(server)) {
            // 国内: 摄像机所在的萤石云的开放平台地址 (设置 ezviz.api.url)
            server = System.getProperty("ezviz.api.url", "https://open.ys7.com");
        }
        // Each value is URL-encoded as UTF-8, and enable is appended only when non-null, so
        // getShadeState sends two fields while setShadeState(1) adds &enable=1.
        String form = "accessToken=" + URLEncoder.encode(sdk().getAccessToken(), "UTF-8")
                + "&deviceSerial=" + URLEncoder.encode(EZRealPlayActivity.serialNo, "UTF-8")
                + (enable == null ? "" : "&enable=" + enable);
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Ten-second connect and read limits; a timeout throws, which request turns into the
            // error() JSON.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // For a 4xx or 5xx status, HttpURLConnection throws from getInputStream, so those
            // replies also end up as error().
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            String reply = body.toString("UTF-8");
            // 只接受 JSON
            new JSONObject(reply);
            return reply;
        } finally {
            // Runs on both success and failure, so the connection is released after the body is
            // read or after an exception escapes.
            connection.disconnect();
        }
    }
}
