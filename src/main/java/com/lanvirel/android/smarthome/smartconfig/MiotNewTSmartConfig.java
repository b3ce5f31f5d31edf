/*
 * Runs one configuration at a time. startSmartConfig checks the input, stops any earlier run,
 * resets the state, binds the UDP socket, starts the broadcast for the QR code's type, and starts
 * StepThread and the 90 s timer. Datagrams arrive on the socket's receiving thread in
 * onSmartConnected, which first accepts a device's report and then hands step answers to
 * onStepAnswer. StepThread sends the current step and posts failCode every second. The run ends on
 * the main thread, by success after the last answer or by the timer, and each path calls
 * onDestory.
 */
package com.lanvirel.android.smarthome.smartconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvirel.android.smart.SmartConfigAndMulticase;
import com.lanvirel.android.smart.Smart_4004_Config;
import com.lanvirel.android.smarthome.callback.DeviceNewIReceiver;
import com.lanvirel.android.smarthome.callback.MSmartConfigReceiver;
import com.lanvirel.android.smarthome.entity.FirstData;
import com.lanvirel.android.smarthome.manager.SocketManager;
import com.lanvirel.android.smarthome.manager.SocketNewManager;
import com.lanvirel.android.smarthome.utils.MacUtils;
import com.lanvirel.android.smarthome.utils.Mlcc_ParseUtils;
import com.lanvirel.android.smarthome.utils.SmartConsts;
import com.mediatek.elian.ElianNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 新码格式配置（快连模块）
 *
 * The phone puts the router's name and password on the air the way the QR code's type names
 * (10: SmartConfig and multicast, 20: Elian, 40: 4004), the device joins the router and reports
 * itself over UDP ("mac", "kind", "model"), and the phone then sends it the QR code's steps, one a
 * second, each until the device answers with the step's ack CodeName, its mac and the ack result
 * if the step names one. The answer to the last step is success, with the device's report.
 *
 * qrcode: kindId 4 characters, modelId 4, type 2. Status: 10000 + type*100 + 10 no device yet,
 * 20 bad MAC, 30/40/50 kind or model mismatch, 70 steps unanswered, 80 last step unanswered, 130
 * not the MAC scanned. 90 s in all; results come on the main thread.
 */
public class MiotNewTSmartConfig implements DeviceNewIReceiver {
    /**
     * Seconds until the timer ends the run with whatever failCode is current then.
     */
    private static final int TIME_OUT = 90;
    private static MiotNewTSmartConfig instance = null;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MSmartConfigReceiver mSmartConfigReceiver = null;
    private SocketNewManager socketManager = null;
    private SmartConfigAndMulticase smartConfigAndMulticase = null;
    private ElianNative elian = null;
    private Smart_4004_Config smart_4004_Config = null;
    private Thread stepThread = null;
    private List<FirstData> firstDatas = new ArrayList<>();
    private volatile int index = 0;
    private volatile boolean isRun = false;
    private volatile boolean isPlatform = false;
    /**
     * Written by the UDP thread and read by StepThread and the timer, so the last status set wins.
     */
    private volatile int failCode = 0;
    /**
     * The QR code type times 100: 1000, 2000 or 4000.
     */
    private int failCodeType = 0;
    private String kindId = "", modelId = "", validationModel = "", scanMac = "";
    private volatile String mac = "", deviceIp = "";
    private volatile Map<String, Object> reportMap = new HashMap<>();

    public static synchronized MiotNewTSmartConfig getInstance(Context context) {
        if (instance == null) {
            instance = new MiotNewTSmartConfig(context);
        }
        return instance;
    }

    private MiotNewTSmartConfig(Context context) {
        this.context = context;
    }

    public void setmSmartConfigReceiver(MSmartConfigReceiver mSmartConfigReceiver) {
        this.mSmartConfigReceiver = mSmartConfigReceiver;
    }

    public void startSmartConfig(String routeName, String routePass, String json, String qrcode, String validationModel, String scanMac) throws Exception {
        // Invalid input throws before anything is stopped or reset. At least 11 characters are
        // required, and characters 0 to 9 are read.
        if (TextUtils.isEmpty(routeName) || TextUtils.isEmpty(json) || TextUtils.isEmpty(qrcode) || qrcode.length() < 11) {
            throw new Exception("routeName, json or qrcode is missing");
        }
        String type = qrcode.substring(8, 10);
        if (!type.equals("10") && !type.equals("20") && !type.equals("40")) {
            throw new Exception("qrcode type " + type);
        }
        List<FirstData> steps = Mlcc_ParseUtils.getFirstData(json);
        if (steps.isEmpty()) {
            throw new Exception("no config steps");
        }
        // The earlier run is stopped before its fields are overwritten, so its StepThread and
        // timer cannot report into this one.
        onDestory();
        SmartConsts.getSmartConfigManagerStringBuffer("(routeName:" + routeName + ")(qrcode:" + qrcode + ")(validationModel:" + validationModel + ")");
        kindId = qrcode.substring(0, 4);
        modelId = qrcode.substring(4, 8);
        this.validationModel = validationModel;
        this.scanMac = scanMac == null ? "" : scanMac;
        // Example: qrcode "0001000210x" gives kindId "0001", modelId "0002", type "10",
        // failCodeType 1000 and a first failCode of 11010.
        failCodeType = Integer.parseInt(type) * 100;
        firstDatas = steps;
        index = 0;
        mac = "";
        deviceIp = "";
        reportMap = new HashMap<>();
        failCode = 10000 + failCodeType + 10;

        socketManager = SocketNewManager.getInstance(context);
        // Same number as the initial SocketManager.Search_Device_Port, the port each step tells
        // the device to answer on.
        socketManager.init(64535);
        // This also clears any step receiver another user left on the shared socket manager.
        socketManager.setDeviceNewIReceiver(this);
        if (type.equals("10")) {
            smartConfigAndMulticase = SmartConfigAndMulticase.getInstance(context);
            smartConfigAndMulticase.sendData(routeName, routePass);
        } else if (type.equals("20")) {
            elian = new ElianNative();
            elian.InitSmartConnection("", 1, 0);
            elian.StartSmartConnection(routeName, routePass, "");
        } else {
            smart_4004_Config = Smart_4004_Config.getInstance(context);
            smart_4004_Config.SmartConfig(routeName, routePass);
        }
        // isRun is set before the thread starts, because StepThread's loop ends as soon as it
        // reads false.
        isRun = true;
        stepThread = new StepThread();
        stepThread.start();
        // onDestory removes this timer, whether success or a later start calls it.
        handler.postDelayed(timeOut, TIME_OUT * 1000L);
    }

    /** Before the report: a device announcing itself; after it: the answers to the steps. */
    @Override
    public void onSmartConnected(String ip, int port, String msg) throws Exception {
        Map<String, Object> fields = Mlcc_ParseUtils.getParseObject(msg);
        Object fieldMac = fields.containsKey("mac") ? fields.get("mac") : fields.get("Mac");
        // Datagrams without a mac, or arriving after the run has ended, are ignored.
        if (!isRun || fieldMac == null) {
            return;
        }
        // Once a device is accepted, every further datagram with a mac is treated as a step
        // answer, using its CodeName and result or Result.
        if (isPlatform) {
            onStepAnswer(fieldMac.toString(), fields.get("CodeName"), fields.containsKey("result") ? fields.get("result") : fields.get("Result"));
            return;
        }
        SmartConsts.getSmartConfigManagerStringBuffer("设备上报" + ip + ":" + msg);
        String deviceMac = fieldMac.toString();
        if (!MacUtils.isMacAddress(deviceMac)) {
            // The run goes on after a rejected report, so a later datagram can still be accepted;
            // only the status code changes.
            failCode = 10000 + failCodeType + 20;
            return;
        }
        if (!TextUtils.isEmpty(scanMac) && !scanMac.equalsIgnoreCase(deviceMac)) {
            failCode = 10000 + failCodeType + 130;
            return;
        }
        final int checkCode = Mlcc_ParseUtils.isReportKindOrModel(validationModel, kindId, modelId, fields);
        failCode = 10000 + failCodeType + checkCode;
        // 21 is the only check result that accepts the device. Any other result is added to the
        // base as the status (30 with type 10 gives 11030) and is sent to the receiver on the main
        // thread.
        if (checkCode != 21) {
            final Map<String, Object> report = fields;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mSmartConfigReceiver.mSmartConfigToastError(checkCode, "modelId is not match", report);
                }
            });
            return;
        }
        // Once the device has reported itself, the router details are no longer broadcast.
        stopBroadcast();
        mac = deviceMac;
        deviceIp = ip;
        reportMap = fields;
        // Example: three steps give 11070 here, while a single step gives 11080 at once, since it
        // is also the last.
        failCode = 10000 + failCodeType + (firstDatas.size() > 1 ? 70 : 80);
        // Set last, after mac, deviceIp and reportMap, so StepThread and onStepAnswer see
        // isPlatform true only once those are filled in.
        isPlatform = true;
    }

    /** the current step is done when the answer has its CodeName, the device's mac and the Result it asks for */
    private synchronized void onStepAnswer(String answerMac, Object codeName, Object result) {
        if (!isPlatform) {
            return;
        }
        // A missing CodeName fails the comparison, and a step with an empty ack result accepts any
        // result.
        FirstData step = firstDatas.get(index);
        if (!answerMac.equalsIgnoreCase(mac) || !step.getContentAck_CodeName().equals(codeName)
                || !(TextUtils.isEmpty(step.getContentAck_result()) || step.getContentAck_result().equals(result))) {
            return;
        }
        index++;
        // Example with three steps: the answer to step 0 moves index to 1 and the status stays 70;
        // step 1 moves it to 2 and sets 80; step 2 reaches 3 and ends in success.
        if (index == firstDatas.size() - 1) {
            failCode = 10000 + failCodeType + 80;
        } else if (index == firstDatas.size()) {
            // Clearing isRun ends StepThread's loop and makes onSmartConnected ignore anything
            // that arrives later.
            isRun = false;
            isPlatform = false;
            // A copy, so the success callback's map is not the object reportMap refers to.
            final Map<String, Object> success = new HashMap<>(reportMap);
            SmartConsts.getSmartConfigManagerStringBuffer("设备配置完成" + mac);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onDestory();
                    mSmartConfigReceiver.mSmartConfig(1, "success", success);
                }
            });
        }
    }

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            // The last status set is what the receiver gets, e.g. 11010 when no device reported
            // within 90 s under type 10.
            int code = failCode;
            Map<String, Object> report = reportInfo();
            onDestory();
            SmartConsts.getSmartConfigManagerStringBuffer("配置超时" + code);
            mSmartConfigReceiver.mSmartConfig(code, "timeOut", report);
        }
    };

    /** what the configuring screen keeps for the log */
    private Map<String, Object> reportInfo() {
        Map<String, Object> report = new HashMap<>();
        report.put("deviceReportModelId", reportMap.containsKey("model") ? reportMap.get("model").toString() : "");
        report.put("deviceReportMac", mac);
        return report;
    }

    /**
     * Each sender is stopped once and then nulled, so a repeated call skips it.
     */
    private void stopBroadcast() {
        if (smartConfigAndMulticase != null) {
            smartConfigAndMulticase.isStop();
            smartConfigAndMulticase = null;
        }
        if (elian != null) {
            elian.StopSmartConnection();
            elian = null;
        }
        if (smart_4004_Config != null) {
            smart_4004_Config.sotpConfig();
            smart_4004_Config = null;
        }
    }

    public void onDestory() {
        isRun = false;
        isPlatform = false;
        // Removes the timer and any status reports not yet run on the main thread.
        handler.removeCallbacksAndMessages(null);
        stopBroadcast();
        if (stepThread != null) {
            // The interrupt wakes StepThread from its sleep, and it ends through the
            // InterruptedException branch.
            stepThread.interrupt();
            stepThread = null;
        }
        if (socketManager != null) {
            // Closing the socket ends its receiving thread, so no more datagrams reach this
            // instance.
            socketManager.onDistory();
            socketManager = null;
        }
    }

    /** 每秒发送当前步骤并上报状态 */
    class StepThread extends Thread {
        /**
         * Captured at construction, so the thread keeps sending through this run's manager after
         * onDestory sets the field to null.
         */
        private final SocketNewManager socket = socketManager;

        @Override
        public void run() {
            try {
                while (isRun) {
                    int i = index;
                    // Steps are sent only after a device is accepted. i is read once so that the
                    // range check and the content agree.
                    if (isPlatform && i < firstDatas.size()) {
                        String content = firstDatas.get(i).getContent().replace("&amp", "&");
                        if (content.endsWith(";") || content.endsWith("&")) {
                            // Example: "CodeName=SetA&" becomes "CodeName=SetA", so the appended
                            // "&port=64535&Mac=..." does not double the separator.
                            content = content.substring(0, content.length() - 1);
                        }
                        // Sent to the device's own address rather than broadcast, since deviceIp
                        // is set before isPlatform.
                        socket.send(deviceIp, content + "&port=" + SocketManager.Search_Device_Port + "&Mac=" + mac);
                    }
                    // The status is posted every second even before a device reports, so the
                    // screen sees 11010 while waiting under type 10.
                    final int code = failCode;
                    final Map<String, Object> report = reportInfo();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mSmartConfigReceiver.mSmartConfig(code, "failCode report", report);
                        }
                    });
                    sleep(1000L);
                }
            } catch (InterruptedException e) {
                // onDestory
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
