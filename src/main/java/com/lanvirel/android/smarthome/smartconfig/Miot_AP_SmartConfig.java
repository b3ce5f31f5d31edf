/*
 * Runs AP provisioning as a step machine shared by a polling thread and the socket callback.
 * isSmartConfig parses the steps, stores the router and access-point data, opens the socket and
 * starts ApThread. Each tick the thread reads the current SSID and, while the phone is on the
 * device's access point, resends the step at index. onSmartConnected moves index forward when the
 * device acknowledges that step; the acknowledgement of the SetWifi step sets isSetWifi and
 * switches the phone to the router, after which the thread only waits for the router's SSID.
 * stopSmartConfig ends the thread by clearing apThread, which the loop checks on every pass.
 */
package com.lanvirel.android.smarthome.smartconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvirel.android.smarthome.callback.DeviceIReceiver;
import com.lanvirel.android.smarthome.callback.MSmartConfigReceiver;
import com.lanvirel.android.smarthome.entity.FirstData;
import com.lanvirel.android.smarthome.manager.SocketManager;
import com.lanvirel.android.smarthome.utils.Mlcc_ParseUtils;
import com.lanvirel.android.smarthome.utils.ObjectUtils;
import com.lanvirel.android.smarthome.utils.PermissionCheckUitls;
import com.lanvirel.android.smarthome.wifi.WifiAdmin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AP配网（Android 8 以下）: joins the device's open access point, sends it the QR code's steps over
 * UDP (answers come to 64535), the SetWifi step with the router's name and password, and once that
 * is answered joins the router again. Success, with the device's mac (the access point's BSSID),
 * when the phone is back on the router. Once a second it reports 10010 (not on the device yet) or
 * 10090 (steps sent), and that code with "timeOut" after 90 s. Results come on the main thread.
 */
public class Miot_AP_SmartConfig implements DeviceIReceiver {
    /**
     * Counted in loop passes, not seconds; each pass sleeps 1000 ms, so the timeout comes after
     * about 90 s plus the time spent on Wi-Fi calls.
     */
    private static final int TIME_OUT = 90;
    private static Miot_AP_SmartConfig instance = null;
    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MSmartConfigReceiver mSmartConfigReceiver = null;
    private SocketManager socketManager = null;
    /**
     * Volatile because the loop's apThread == this test is how a running thread learns it was
     * stopped or replaced; a new run clears the field and then sets a new thread, so the old
     * thread ends on its next pass.
     */
    private volatile Thread apThread = null;
    private List<FirstData> firstDatas = null;
    /**
     * Written only by the socket callback and read by ApThread, hence volatile.
     */
    private volatile int index = 0;
    private volatile boolean isSetWifi = false;
    private String routeName = "", routePwd = "", apSsid = "", mac = "";

    /** the context of the latest call is the one used */
    public static synchronized Miot_AP_SmartConfig getInstance(Context context) {
        if (instance == null) {
            instance = new Miot_AP_SmartConfig();
        }
        instance.context = context;
        return instance;
    }

    public void setMSmartConfigReceiver(MSmartConfigReceiver mSmartConfigReceiver) {
        this.mSmartConfigReceiver = mSmartConfigReceiver;
    }

    public void isSmartConfig(String routeName, String routePwd, String evrivexAp, String evrivexApssId, String result) throws Exception {
        if (mSmartConfigReceiver == null) throw new Exception("MSmartConfigReceiver null");
        // Releases a previous run's thread and socket before its fields are overwritten.
        stopSmartConfig();
        firstDatas = Mlcc_ParseUtils.getFirstData(result);
        // These two early results are delivered at once on the caller's thread, not through the
        // handler; -1001 carries an empty map and -1 carries null.
        if (TextUtils.isEmpty(evrivexAp) || TextUtils.isEmpty(routeName) || firstDatas.isEmpty()) {
            mSmartConfigReceiver.mSmartConfig(-1001, "配置数据错误", new HashMap<String, Object>());
            return;
        }
        if (!PermissionCheckUitls.checkApPermissions(context)) {
            mSmartConfigReceiver.mSmartConfig(-1, "权限未开启", null);
            return;
        }
        this.routeName = routeName;
        this.routePwd = routePwd;
        this.apSsid = evrivexAp;
        this.mac = evrivexApssId;
        // Reset before the thread starts, so a new run begins at the first step with the router
        // switch not yet done.
        index = 0;
        isSetWifi = false;
        socketManager = SocketManager.getInstance(context);
        socketManager.init(64535);
        socketManager.setDeviceIReceiver(this);
        apThread = new ApThread();
        apThread.start();
    }

    public void stopSmartConfig() {
        // Clearing the field is the only stop signal; a thread that is sleeping finishes its
        // current pass before it exits.
        apThread = null;
        handler.removeCallbacksAndMessages(null);
        if (socketManager != null) {
            socketManager.onDistory();
            socketManager = null;
        }
    }

    /** an answer of the device to the current step, known by its mac and the step's ack CodeName */
    @Override
    public void onSmartConnected(String ip, int port, String msg) throws Exception {
        Map<String, Object> answer = Mlcc_ParseUtils.getParseObject(msg);
        // Read once so that the range check and the step compared below use the same value.
        int i = index;
        // ApThread resends the current step every second, so the device may answer several times;
        // only an answer that contains the device's mac as a value and carries the ack CodeName of
        // the current step counts, and nothing counts after SetWifi.
        if (isSetWifi || !answer.containsValue(mac) || i >= firstDatas.size()
                || !firstDatas.get(i).getContentAck_CodeName().equals(answer.get("CodeName"))) {
            return;
        }
        // The SetWifi acknowledgement does not advance index; it moves the phone to the saved
        // router network. If the router is not saved, the lookup gives -1, connectConfiguration
        // returns false, and the thread waits until the timeout.
        if (isSetWifiStep(firstDatas.get(i))) {
            isSetWifi = true;
            WifiAdmin wifiAdmin = new WifiAdmin(context);
            wifiAdmin.connectConfiguration(wifiAdmin.getConfigurationIndexBySSID(routeName));
        } else {
            index = i + 1;
        }
    }

    private static boolean isSetWifiStep(FirstData step) {
        // For example, "CodeName=SetWifi&amp;X=1" becomes "CodeName=SetWifi&;X=1", whose first
        // field is "CodeName=SetWifi".
        return step.getContent().replace("&amp", "&").split("&")[0].equals("CodeName=SetWifi");
    }

    private void sendStep() throws Exception {
        int i = index;
        if (i >= firstDatas.size()) {
            return;
        }
        String content = firstDatas.get(i).getContent().replace("&amp", "&");
        if (isSetWifiStep(firstDatas.get(i))) {
            // For example, "CodeName=SetWifi&amp;" becomes "CodeName=SetWifi&" once ';' is
            // removed; it already ends in '&', so Mac, ByName, ApId (both the access point's
            // name), StaId, StaPd and the reply port are appended directly. Other steps get only
            // "&Mac=" appended and keep any ';'.
            content = content.replace(";", "") + (content.endsWith("&") ? "" : "&") + "Mac=" + mac + "&ByName=" + apSsid
                    + "&ApId=" + apSsid + "&StaId=" + routeName + "&StaPd=" + routePwd + "&port=" + 64535;
        } else {
            content = content + "&Mac=" + mac;
        }
        socketManager.send("", content);
    }

    private void post(final int code, final String message, final Map<String, Object> map) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The receiver field is read when the post runs, not when the result is queued.
                mSmartConfigReceiver.mSmartConfig(code, message, map);
            }
        });
    }

    /** 每秒一次：连设备热点、发送步骤、等待回到路由器 */
    class ApThread extends Thread {
        @Override
        public void run() {
            try {
                // count starts at 0, so the first pass already tries to join the access point;
                // after that the join is retried every 10 passes while the phone is on neither
                // network.
                for (int count = 0; apThread == this; count++) {
                    String ssid = ObjectUtils.unquote(new WifiAdmin(context).getSSID());
                    // Stays 10090 both while steps are being sent and while the phone waits after
                    // SetWifi for the router, since no branch below changes it in those cases.
                    int code = 10090;
                    if (isSetWifi && routeName.equals(ssid)) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("mac", mac);
                        // stop runs before post, so clearing the handler does not cancel the
                        // success result.
                        stopSmartConfig();
                        post(1, "success", map);
                        return;
                    } else if (!isSetWifi && apSsid.equals(ssid)) {
                        try {
                            sendStep();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!isSetWifi) {
                        code = 10010;
                        if (count % 10 == 0) new WifiAdmin(context).connectOpenNetwork(apSsid);
                    }
                    // Checked after this pass's work, so on pass 90 the timeout result replaces
                    // the per-second report and carries this pass's code.
                    if (count >= TIME_OUT) {
                        stopSmartConfig();
                        post(code, "timeOut", null);
                        return;
                    }
                    post(code, "failCode report", null);
                    sleep(1000L);
                }
            } catch (Exception e) {
                // Any exception from a Wi-Fi or socket call ends the thread here with no result
                // sent to the receiver.
                e.printStackTrace();
            }
        }
    }
}
