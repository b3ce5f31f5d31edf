/*
 * Runs device provisioning as a singleton. smartToConnectDevice parses the QR code into ordered
 * FirstData steps, opens the socket manager on port 64535, joins the device's access point and
 * arms a timeout. When MiotWifiManager reports the AP whose BSSID equals mac, MyThread sends the
 * current step every second. onFirstConfigDeviceReceiver advances index when the device
 * acknowledges that step, and the SetWifi step carries the router credentials. onSetWifiAck stops
 * the loop and rejoins the router; then the route callback or the timeout reports the result
 * through mSmartConfigReceiver, which with init must be set before smartToConnectDevice.
 */
package com.lanvirel.android.smarthome.smartconfig;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanvirel.android.smarthome.callback.DeviceIReceiver;
import com.lanvirel.android.smarthome.callback.MSmartConfigReceiver;
import com.lanvirel.android.smarthome.callback.MiotSmartConnectivityDeviceListener;
import com.lanvirel.android.smarthome.callback.SmartConfigIReceiver;
import com.lanvirel.android.smarthome.entity.FirstData;
import com.lanvirel.android.smarthome.manager.SocketManager;
import com.lanvirel.android.smarthome.utils.Mlcc_ParseUtils;
import com.lanvirel.android.smarthome.utils.ObjectUtils;
import com.lanvirel.android.smarthome.utils.PermissionCheckUitls;
import com.lanvirel.android.smarthome.wifi.MiotWifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * description：配网连接设备
 */

public final class MiotNewApSmartConfig implements MiotSmartConnectivityDeviceListener, SmartConfigIReceiver, DeviceIReceiver {
    private static MiotNewApSmartConfig instance = null;
    /**
     * Random port in 30000..32999, chosen once when the class loads.
     */
    public static  int  Search_Cu_Port=new Random().nextInt(3000)+30000 ;
    private Context mContext = null;
    private MSmartConfigReceiver mSmartConfigReceiver = null;
    private String ssid = "";
    private String routeName = "";
    private String routePass = "";
    private String configAck = "";
    private List<FirstData> firstDatas=new ArrayList<FirstData>();
    private MiotWifiManager miotWifiManager = null;
    private String mac = "";
    /**
     * isRuning keeps MyThread looping and isPlatform lets it send. Both are volatile because the
     * loop thread reads them while callbacks clear them.
     */
    private volatile boolean isRuning = true;
    private volatile boolean isPlatform = false;
    /**
     * Reported by every loop pass and by the timeout: 10010 until MyThread reaches its send
     * branch, then 10090. smartToConnectDevice never resets it, so a later attempt starts from the
     * last value.
     */
    private volatile int failCode = 10010;
    private boolean isSetWifi = false;
    private SocketManager socketManager = null;
    private Handler handler = new Handler(Looper.getMainLooper());
    private MyThread myThread = null;
    Map<String, Object> platformResult = null;
    private String platMessage = "";
    /**
     * Position in firstDatas of the step being sent; reset to 0 per attempt and advanced by device
     * acks, never past the last step.
     */
    private volatile int index=0;
    private FirstData firstData=null;

    /**
     * Synchronized method plus a second check under the class lock; one instance per process.
     */
    public static synchronized MiotNewApSmartConfig getInstance() {
        if (instance == null) {
            synchronized (MiotNewApSmartConfig.class) {
                if (instance == null) {
                    instance = new MiotNewApSmartConfig();
                }
            }
        }
        return instance;
    }


    /**
     * 配网回调
     *
     * @param mSmartConfigReceiver
     */
    public void setmSmartConfigReceiver(MSmartConfigReceiver mSmartConfigReceiver) {
        this.mSmartConfigReceiver = mSmartConfigReceiver;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) throws Exception {
        this.mContext = context;
        miotWifiManager = MiotWifiManager.getInstance();
        miotWifiManager.init(mContext);
    }


    /**
     * 开始配网的连接动作
     *
     * @param ssid
     * @param routeName
     * @param routePass
     * @param mac
     * @param qrcode
     * @param time
     * @throws Exception
     */
    public void smartToConnectDevice(String ssid, String routeName, String routePass, String mac, String qrcode, int time) throws Exception {

        // The receiver is checked first because every outcome, including the permission failure
        // below, is reported through it.
        if (mSmartConfigReceiver == null) throw new Exception("MSmartConfigReceiver null");
        if (!PermissionCheckUitls.checkApPermissions(mContext)) {
            mSmartConfigReceiver.mSmartConfig(-1, "权限未开启", null);
        } else {
            this.ssid = ssid;
            this.routeName = routeName;
            this.routePass = routePass;
            this.mac = mac;
            isSetWifi = false;
            index = 0;
            platMessage = "";

            // Proceeds if any one of ssid, routeName or qrcode is non-empty; the attempt is
            // rejected only when all three are empty.
            if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(routeName) && TextUtils.isEmpty(qrcode)) {
                mSmartConfigReceiver.mSmartConfig(-1, "ssid or routeName or qrcode", new HashMap<String, Object>());
                return;
            }
            firstDatas= Mlcc_ParseUtils.getFirstData(qrcode);
            // An empty step list leaves nothing to send, so this fails with -1001 before any
            // network change.
            if (firstDatas.size()<=0){
                mSmartConfigReceiver.mSmartConfig(-1001,"配置数据错误",new HashMap<String, Object>());
                return;
            }


            if (miotWifiManager == null) {
            }
            miotWifiManager = MiotWifiManager.getInstance();
            miotWifiManager.init(mContext);

            socketManager = SocketManager.getInstance(mContext);
            // The device-facing socket uses fixed port 64535, the same value sent to the device in
            // the SetWifi step.
            socketManager.init(64535);
            socketManager.setDeviceIReceiver(this);
            miotWifiManager.setSmartConnectivityDeviceListener(this);

            // Above API 26 the current WiFi is dropped before joining the device AP.
            if (Build.VERSION.SDK_INT > 26) {
                WifiManager manager= (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                manager.disconnect();
            }
            miotWifiManager.connceToNewDevice(ssid, null, 10);
            // Timeout after time seconds (60 gives 60000 ms). It tears everything down first, then
            // reports success only if the WiFi ack arrived and the phone is on routeName.
            // Otherwise it reports failCode with "timeOut". A route success cancels it via
            // removeCallbacksAndMessages.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        onDestory();
                        WifiManager mwifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiinfo = mwifiManager.getConnectionInfo();
                        if (isSetWifi && TextUtils.equals(routeName, ObjectUtils.unquote(wifiinfo.getSSID()))) {
                            Map<String, Object> mapVaule = new HashMap<>();
                            mapVaule.put("mac", mac);
                            mSmartConfigReceiver.mSmartConfig(1, "success", mapVaule);
                        } else {
                            mSmartConfigReceiver.mSmartConfig(failCode, "timeOut", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, time * 1000);
        }

    }


    /**
     * Clears both loop flags before interrupting MyThread, so its swallowed interrupt still ends
     * the while loop. Then it tears down the WiFi and socket managers.
     */
    public void onDestory() throws Exception {
        if (isRuning) {
            isRuning = false;
        }
        isPlatform = false;
        if (null != myThread) {
            myThread.interrupt();
            myThread = null;
        }

        if (miotWifiManager != null) {
            miotWifiManager.onDestory();
        }

        if (socketManager != null) {
            socketManager.onDistory();
        }
    }

    @Override
    public void onDeviceEvrivexApChanceListener(int error, String message, Map<String, String> wifiInfo) throws Exception {
        // Only the AP whose BSSID equals mac starts the loop, and the null check keeps it to one
        // thread. Any result other than 1 retries joining the device AP.
        if (error == 1) {
            if (wifiInfo != null) {
                if (TextUtils.equals(wifiInfo.get("BSSID"), mac)) {

                    if (myThread == null) {
                        myThread = new MyThread();
                        isRuning = true;
                        isPlatform = true;
                        myThread.start();
                    }
                }
            }
        } else {
            miotWifiManager.connceToNewDevice(ssid, null, 10);
        }
    }

    @Override
    public void onDeviceRouteChanceListener(int error, String messge, String ssidName) throws Exception {
        // Reaching the router counts as success: it is reported, the pending timeout is cancelled,
        // then everything is torn down. Other error values are ignored.
        if (error == 1) {

            Map<String, Object> mapVaule = new HashMap<>();
            mapVaule.put("mac", mac);
            mSmartConfigReceiver.mSmartConfig(1, "success", mapVaule);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            onDestory();
        }
    }

    @Override
    public void onFirstConfigDeviceReceiver(String cuReceive) throws Exception {

        // A reply counts only if it parses, has mac among its values, differs from the last
        // accepted reply, and has a CodeName equal to the ack name of the step just sent. It moves
        // index one step, staying on the last step at the end; firstData must already have been
        // set by MyThread.
        if (!TextUtils.isEmpty(cuReceive)) {
            platformResult = Mlcc_ParseUtils.getParseObject(cuReceive);
            if (Mlcc_ParseUtils.getParseObject(cuReceive) != null) {
                if (platformResult.containsValue(mac)) {
                    if (platMessage.isEmpty() || !platMessage.equals(cuReceive)) {
                        if (platformResult.containsKey("CodeName")) {
                            if (firstData.getContentAck_CodeName().equals(platformResult.get("CodeName").toString())) {
                                if (index + 1 < firstDatas.size()) {
                                    index++;
                                    firstData=firstDatas.get(index);
                                }
                                platMessage=cuReceive;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFirstConfigFinish(String cuReceive) throws Exception {

    }

    @Override
    public void smartConfigError(String message) throws Exception {

    }

    @Override
    public void onSetWifiAck(String setWifiAck) throws Exception {
        Log.e("onSetWifiAck",setWifiAck);
        // Any non-empty ack ends the step loop, marks isSetWifi for the timeout check and rejoins
        // routeName. The flags are cleared before the interrupt so the loop exits.
        if (!TextUtils.isEmpty(setWifiAck)) {
            isRuning = false;
            isPlatform = false;
            isSetWifi = true;
            miotWifiManager.reconnectToOriginalNetwork(routeName, 20);
            if (myThread != null) {
                myThread.interrupt();
                myThread = null;
            }
        }
    }

    @Override
    public void onSmartConnected(String s, int i, String s1) throws Exception {

    }

    //定时循环
    class MyThread extends Thread {
        int count = 0;
        int time = 1000;

        @Override
        public void run() {
            try {
                // Each pass, once per second, reports failCode to the receiver even while
                // isPlatform is false. An interrupt during sleep is only logged; the loop ends
                // when isRuning turns false.
                while (isRuning) {
                    if (isPlatform) {
                        failCode = 10090;
                        firstData=firstDatas.get(index);
                        if (firstData!=null){
                            // "&amp" is turned back into "&" before splitting. A first field of
                            // "CodeName=SetWifi" selects the credentials step.
                            String mac_firstData=firstData.getContent().replace("&amp","&");
                            String [] macNames=mac_firstData.split("&");
                            // Ordinary steps go out as their content plus "&Mac=" and mac. The
                            // SetWifi step also carries the AP and router names, the password and
                            // the port.
                            if (!macNames[0].equals("CodeName=SetWifi")){
                                socketManager.send("",mac_firstData+"&Mac="+mac);
                                configAck=firstData.getContentAck_CodeName();
                            }else {
                                // With mac M, ssid S, routeName R, routePass P and content
                                // "CodeName=SetWifi&", this sends
                                // "CodeName=SetWifi&Mac=M&ByName=S&ApId=S&StaId=R&StaPd=P&port=64535".
                                // Semicolons are always removed from the content. From the
                                // appended fields they are removed only when the content lacks a
                                // trailing "&", and then "&" is prepended.
                                String object="Mac="+mac+"&ByName="+ssid+"&ApId="+ssid+"&StaId="+routeName+"&StaPd="+routePass+"&port="+64535;
                                if (!mac_firstData.endsWith("&")) object=("&"+object.replaceAll(";",""));
                                socketManager.send("",mac_firstData.replace(";","")+object);
                                configAck=firstData.getContentAck_CodeName();
                            }
                        }
                    }
                    mSmartConfigReceiver.mSmartConfig(failCode, "failCode report", null);
                    count++;
                    try {
                        sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            super.run();
        }
    }



}
