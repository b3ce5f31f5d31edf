/*
 * Serves the camera side of the app: checking a device and adding it through the SDK on worker
 * threads, and answering page requests for snapshots, online state and deletion. The two add-side
 * calls report through an EzOpenDeviceOnReceiver from their own thread; page requests return a
 * JSON reply string built by reply. Snapshot and state share eachCamera, which resolves the
 * cameras and tokens that apply, runs a CameraCall on each camera and records a fallback value
 * when it fails. The singleton holds one receiver, set by setEzOpenDeviceOnReceiver and used by
 * addQueryCameraAddVerifyCode.
 */
package com.lanvirel.android.ezopen.sdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvirel.android.ezopen.entity.IpcDelete;
import com.lanvirel.android.ezopen.entity.YsPu;
import com.lanvirel.android.ezopen.entity.YsUserPu;
import com.lanvirel.android.ezopen.listener.EzOpenDeviceOnReceiver;
import com.lanvirel.android.ezopen.utils.AccessTockenUtils;
import com.lanvirel.android.ezopen.utils.MiotParse;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * <p>Title: EzOpenDeviceManager</p>
 *
 * <p>Description: 萤石设备业务: 添加前的状态查询, 添加设备, 页面的摄像头快照、在线状态与删除。
 * 页面消息的回复为 {container, seq, containerData:{code:"<请求>Res", data:{resultCode, resultMsg, ...}}}</p>
 */
public class EzOpenDeviceManager {

    // ezOpenDeviceStateOnReceiver: 设备在线可直接添加 / 设备需先配网
    public static final int STATE_ADD = 10000;
    public static final int STATE_CONFIG_WIFI = 10001;

    // 探测结果: 在线可添加的码与需要配网的码
    private static final List<Integer> PROBE_ONLINE = Arrays.asList(0, 120020, 120021);
    private static final List<Integer> PROBE_OFFLINE = Arrays.asList(120002, 120023, 120029);

    private static EzOpenDeviceManager instance = null;

    /**
     * Shared by every caller of the singleton; a later setter replaces it for all.
     */
    private EzOpenDeviceOnReceiver ezOpenDeviceOnReceiver = null;

    /**
     * synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized EzOpenDeviceManager getInstance() {
        if (instance == null) {
            instance = new EzOpenDeviceManager();
        }
        return instance;
    }

    public void setEzOpenDeviceOnReceiver(EzOpenDeviceOnReceiver ezOpenDeviceOnReceiver) {
        this.ezOpenDeviceOnReceiver = ezOpenDeviceOnReceiver;
    }

    /**
     * 用验证码把设备添加到当前账号, 在子线程执行; 结果 ezOpenAddDeviceOnReceiver(code, message, serialNo),
     * code 1 成功, 0 未添加, 其他为萤石错误码
     */
    public void addQueryCameraAddVerifyCode(final String serialNo, final String verifyCode) throws Exception {
        // Read now, so a receiver set after this call does not get this result.
        final EzOpenDeviceOnReceiver receiver = ezOpenDeviceOnReceiver;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String message = "";
                try {
                    // true gives 1 and false gives 0; a BaseException puts its error code and
                    // description in their place.
                    code = EzCommonOpenSDK.getInstance().addDevice(serialNo, verifyCode) ? 1 : 0;
                } catch (BaseException e) {
                    code = e.getErrorCode();
                    message = e.getObject().description;
                }
                try {
                    // With no receiver the result is dropped; an exception from the receiver is
                    // printed so the thread still ends.
                    if (receiver != null) {
                        receiver.ezOpenAddDeviceOnReceiver(code, message, serialNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 添加前查询设备状态, 在子线程执行; 结果 ezOpenDeviceStateOnReceiver(state, message, serialNo):
     * STATE_ADD 设备在线, 直接添加; STATE_CONFIG_WIFI 设备不在线, 先配网; 其他为萤石错误码
     */
    public void ezQueryDeviceCheckState(final String serialNo, final String deviceType, final EzOpenDeviceOnReceiver receiver) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the probe returns without an attached exception, including a null
                // result, which maps to STATE_ADD.
                int code = 0;
                String message = "";
                try {
                    EZProbeDeviceInfoResult result = EzCommonOpenSDK.getInstance().probeDeviceInfo(serialNo, deviceType);
                    // A probe error can come attached to the result or thrown; both fill code and
                    // message the same way.
                    if (result != null && result.getBaseException() != null) {
                        code = result.getBaseException().getErrorCode();
                        message = result.getBaseException().getObject().description;
                    }
                } catch (BaseException e) {
                    code = e.getErrorCode();
                    message = e.getObject().description;
                }
                // e.g. a clean probe leaves 0, found in PROBE_ONLINE, giving STATE_ADD; 120023
                // gives STATE_CONFIG_WIFI; any other code is passed on as the state itself.
                int state = PROBE_ONLINE.contains(code) ? STATE_ADD : PROBE_OFFLINE.contains(code) ? STATE_CONFIG_WIFI : code;
                try {
                    // Uses the receiver passed in, not the stored one; any exception here, a null
                    // receiver included, is only printed.
                    receiver.ezOpenDeviceStateOnReceiver(state, message, serialNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 页面 delIPC: 从萤石账号删除 data.mac 的设备; 返回带结果的 data, 消息无法解析时为 null
     */
    public IpcDelete.ContainerDataBean.DataBean deleteIpcres(String json) {
        IpcDelete.ContainerDataBean.DataBean dataBean;
        IpcDelete ipcDelete;
        try {
            // Bad JSON, null input or a missing containerData all end in a RuntimeException (a
            // Gson syntax error or NullPointerException), giving null.
            ipcDelete = new Gson().fromJson(json, IpcDelete.class);
            dataBean = ipcDelete.getContainerData().getData();
            if (dataBean == null) {
                return null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Deletes by mac as the serial number; puId is only echoed back in the reply.
            EzCommonOpenSDK.getInstance().deleteDevice(dataBean.getMac());
            // "1" on success, "0" with the SDK's description on BaseException; runtime exceptions
            // are not caught here.
            dataBean.setResult(ipcDelete.getContainer(), ipcDelete.getSeq(), "1", "success");
        } catch (BaseException e) {
            dataBean.setResult(ipcDelete.getContainer(), ipcDelete.getSeq(), "0", e.getObject().description);
        }
        return dataBean;
    }

    /**
     * delIPC 的回复; 不是删除结果时为 ""
     */
    public String combination(Object value) {
        // Takes Object so deleteIpcres's result can be passed straight in; null and any other type
        // give "".
        if (!(value instanceof IpcDelete.ContainerDataBean.DataBean)) {
            return "";
        }
        IpcDelete.ContainerDataBean.DataBean dataBean = (IpcDelete.ContainerDataBean.DataBean) value;
        // data ends as {resultCode, resultMsg, mac, puId} under code "delIPCRes", with the
        // container and seq of the original message.
        Map<String, Object> data = result(dataBean.getResultCode(), dataBean.getResultMsg());
        data.put("mac", dataBean.getMac());
        data.put("puId", dataBean.getPuId());
        return reply(dataBean.getContainer(), dataBean.getSeq(), "delIPCRes", data);
    }

    /**
     * 页面 getIPCSnapshot: 每个摄像头抓一张图存到 path/<序列号>.jpg, 回复 pus:[{puId, mac, path}],
     * 抓图失败的 path 为 ""
     */
    public String getSceneImages1(String json, final String path) {
        return eachCamera(json, "getIPCSnapshotRes", "path", new CameraCall() {
            @Override
            public String call(String serialNo) throws Exception {
                // The SDK returns a URL for the captured image, which is then downloaded; any
                // exception here makes eachCamera record path as "".
                String url = EzCommonOpenSDK.getInstance().captureCamera(serialNo, 1);
                // Named by serial number, so a later snapshot of the same camera overwrites the
                // file.
                File file = new File(path, serialNo + ".jpg");
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB blocks until read returns -1 at end of stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return file.getPath();
            }
        });
    }

    /**
     * 页面 getIPCState: 回复 pus:[{puId, mac, state}], state "1" 在线, "0" 不在线或查询失败
     */
    public String getYsState(String json) {
        return eachCamera(json, "getIPCStateRes", "state", new CameraCall() {
            @Override
            public String call(String serialNo) throws Exception {
                // A status of 1 gives "1"; any other value gives "0", as does an exception,
                // through eachCamera's fallback.
                return EzCommonOpenSDK.getInstance().getDeviceInfo(serialNo).getStatus() == 1 ? "1" : "0";
            }
        });
    }

    /**
     * One action on a camera, keyed by serial number; eachCamera turns a thrown exception into the
     * fallback value.
     */
    private interface CameraCall {
        String call(String serialNo) throws Exception;
    }

    /**
     * 对消息中的每个摄像头调用 call。国内版按用户设置各自的 accessToken (AccessTockenUtils 已解析的
     * 摄像头与 token, json 为空时沿用); 海外版用当前 token 与 json 中的 pus。同一时间只有一次, token 不会被另一次换掉
     */
    private synchronized String eachCamera(String json, String code, String key, CameraCall call) {
        // Defaults when there is no json: an empty container, which reply turns into baseService,
        // and a random seq.
        String container = "";
        String seq = UUID.randomUUID().toString();
        List<YsUserPu> users = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            // seq is read from the static MiotParse.seq right after getIPCCapture, so the two
            // calls stay together and in this order.
            JSONArray pus = MiotParse.getIPCCapture(json);
            seq = MiotParse.seq;
            container = containerOf(json);
            // Overseas builds one user with an empty phone, so the token already set stays in use;
            // a camera's id falls back to puId when id is null or absent.
            if (EzOpenManager.isOverseas && pus != null) {
                YsUserPu user = new YsUserPu();
                List<YsPu> ysPus = new ArrayList<>();
                for (int i = 0; i < pus.length(); i++) {
                    JSONObject pu = pus.optJSONObject(i);
                    ysPus.add(new YsPu("", pu.optString("mac"), pu.isNull("id") ? pu.optString("puId") : pu.optString("id")));
                }
                user.setYsPus(ysPus);
                users.add(user);
            }
        }
        // Domestic ignores the pus in json and uses every user and camera AccessTockenUtils holds;
        // overseas with empty json leaves users empty and replies with an empty pus list.
        if (!EzOpenManager.isOverseas) {
            users = AccessTockenUtils.getAccessTokenMapValue();
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (YsUserPu user : users) {
            // Switches the SDK token before each user's cameras; the synchronized method keeps
            // another eachCamera from swapping it in the middle of the loop.
            if (!TextUtils.isEmpty(user.getPhone())) {
                EzCommonOpenSDK.getInstance().setAccessToken(AccessTockenUtils.getAccToken(user.getPhone()));
            }
            for (YsPu ysPu : user.getYsPus()) {
                Map<String, String> pu = new HashMap<>();
                pu.put("puId", ysPu.getId());
                pu.put("mac", ysPu.getMac());
                try {
                    pu.put(key, call.call(ysPu.getMac()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Per-camera fallback, state "0" or path "", so one failing camera does not
                    // stop the others.
                    pu.put(key, key.equals("state") ? "0" : "");
                }
                list.add(pu);
            }
        }
        // The overall result is always success; failures show only in each camera's value.
        Map<String, Object> data = result("1", "success");
        data.put("pus", list);
        return reply(container, seq, code, data);
    }

    private static String containerOf(String json) {
        try {
            // A missing container gives "", and so does unparseable JSON through the catch.
            return new JSONObject(json).optString("container");
        } catch (JSONException e) {
            return "";
        }
    }

    private static Map<String, Object> result(String resultCode, String resultMsg) {
        Map<String, Object> data = new HashMap<>();
        data.put("resultCode", resultCode);
        data.put("resultMsg", resultMsg);
        return data;
    }

    private static String reply(String container, String seq, String code, Map<String, Object> data) {
        Map<String, Object> containerData = new HashMap<>();
        containerData.put("code", code);
        containerData.put("data", data);
        Map<String, Object> reply = new HashMap<>();
        // An empty or null container is replaced with "baseService".
        reply.put("container", TextUtils.isEmpty(container) ? "baseService" : container);
        reply.put("seq", seq);
        reply.put("containerData", containerData);
        return new Gson().toJson(reply);
    }
}
