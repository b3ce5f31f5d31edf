/*
 * Runs a device network-configuration session and shows its progress. onCreate reads the device
 * and an optional BLE device from the intent, holds a screen wake lock and picks one of three
 * paths by the QR code's mCode: "6" through BlueManager, "7" through EvrivexBluetoothSDK, or
 * otherwise SmartConfigManager, whose results return through smartConfigOnReceiver. A Handler
 * ticks message 8001 once a second as a progress bar, and the tick limit or a failure callback
 * posts 8010, which opens the failure screen. Each success path saves the route, builds the device
 * and calls the presenter's addDevice, whose reply in addDeviceResult opens the success or failure
 * screen. The back key and the cancel button both open a dialog whose confirm button stops every
 * path.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivono.result.BDLocResult;
import com.lanvirel.android.BlueManager;
import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.ezopen.sdk.EzCommonOpenSDK;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.receiver.BlueDeviceOnReceiver;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.add.DeviceContract;
import com.lanvirel.android.smarthome.house.activity.add.DeviceModel;
import com.lanvirel.android.smarthome.house.activity.add.DevicePersenter;
import com.lanvirel.android.smarthome.house.activity.add.DeviceUtils;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.callback.SmartConfigCallBack;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwIpc;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoute;
import com.lanvirel.android.smarthome.house.service.SmartAPAddLogService;
import com.lanvirel.android.smarthome.house.system.MmwQrcodeManager;
import com.lanvirel.android.smarthome.house.system.MmwRoomManager;
import com.lanvirel.android.smarthome.house.system.MmwRouteManager;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.MmwAddLogUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.SmartConfigManager;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.utils.SmartConsts;
import com.lanvirel.android.smarthome.wifi.WifiAdmin;
import com.lanvirel.android.task.EmailTask;
import com.lanvirel.orm.Cu;
import com.evrivex.EvrivexBluetoothSDK;
import com.evrivex.ble.listener.ILinkSmartConfigListener;
import com.evrivex.ble.model.BleModelDevice;
import com.rtk.btconfigbluetooth.ScanResults.ScanObj;
import com.videogo.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>Summary:配网界面</p>
 */
@ContentView(R.layout.activity_configing_new)
public class MmwConfigingNewActivity extends BaseUrlActivity<DevicePersenter, DeviceModel> implements SmartConfigCallBack, DeviceContract.View {
    @ViewInject(R.id.configing_content_progress)
    TextView configing_content_progress;
    private MmwDevice device = null;
    private SmartConfigManager manager = null;
    private PowerManager.WakeLock wakeLock;
    @ViewInject(R.id.configing_progress)
    ProgressBar progress;
    @ViewInject(R.id.dot_1)
    ImageView dot_1;
    @ViewInject(R.id.dot_2)
    ImageView dot_2;
    @ViewInject(R.id.dot_3)
    ImageView dot_3;
    @ViewInject(R.id.dot_4)
    ImageView dot_4;
    @ViewInject(R.id.dot_5)
    ImageView dot_5;
    /**
     * The five dots in layout order; the arg1 of each 1001 message indexes into this list.
     */
    private List<ImageView> list;
    /**
     * Stays "-1" until initType copies the QR code's mCode into it. Types "-1", "5" and "BLE" make
     * addLog return early, and type "0" sends the log through the AP log service.
     */
    private String type = "-1";
    private String mDeviceReportModelId = "";
    private String mDeviceReportMac = "";
    /**
     * Tick counter for the 8001 loop, reset to 0 when a path starts; once it passes 90 the run
     * counts as failed.
     */
    private int index = 0;
    private Dialog mDialog = null;
    /**
     * Last error code reported by a callback; it is passed to the failure screen and to the log
     * builder.
     */
    private int failCode = 0;
    /**
     * The QR code's mCode, which selects the configuration path in onCreate and the stop calls on
     * cancel and destroy.
     */
    String mCode = "";
    String blueMac = "";
    /**
     * BLE device from the intent; the "7" path starts only when it is present.
     */
    private BleModelDevice bluetoothLeDevice = null;

    /**
     * Created during field setup on the main thread, so every message, including those posted from
     * background threads, is handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 picks a dot, which then fades out and back in endlessly, 500 ms each way.
                case 1001:
                    int code = msg.arg1;
                    AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                    alpha.setRepeatCount(Animation.INFINITE);
                    alpha.setRepeatMode(Animation.REVERSE);
                    alpha.setDuration(500);
                    list.get(code).startAnimation(alpha);
                    break;
                case 8001:
                    index++;
                    // The first tick is handled right away and later ones 1000 ms apart, so index
                    // 91, about 90 seconds in, ends the run as a failure.
                    if (index > 90) {
                        handler.removeMessages(8001);
                        handler.sendEmptyMessage(8010);
                        addLog(failCode + "");
                    } else {
                        handler.sendEmptyMessageDelayed(8001, 1000);
                        // Integer math, so index 1 gives 1, 89 gives 98 and 90 gives 100; the
                        // label uses floating math, so 45 shows "50 %".
                        progress.setProgress(index * 100 / 90);
                        configing_content_progress.setText((int) ((index / 90.0) * 100) + " %");
                    }
                    break;
                // Reached from the tick limit or from a failure callback. It releases the wake
                // lock, stops SmartConfigManager, hands the collected text buffer and app name to
                // EmailTask, then opens the failure screen.
                case 8010:
                    //配网失败处理
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (manager != null) {
                        manager.stopSmartConfig();
                    }
                    EmailTask emailTask = new EmailTask();
                    emailTask.execute(new String[]{SmartConsts.smartConfigManagerstringBuffer.toString(), getString(com.lanvirel.android.smarthome.house.R.string.app_name)});
                    Intent intent = new Intent(MmwConfigingNewActivity.this, MmwConfigWiFiFailActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("failCode", failCode);
                    // Holds the text built by a 1003 message, or stays empty if none arrived.
                    intent.putExtra("errorMessage", errorMessage);
                    startActivity(intent);
                    finishAct();
                    overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                    break;
                case 1003:
                    //配网失败处理
                    try {
                        // An empty model id is used when the device has no QR code.
                        String deviceModel1 = device.getMmwQrcode() == null ? "" : device.getMmwQrcode().getModelId();
                        String result = context.getString(R.string
                                .config_failure_model_not_same_1) + context.getString(R.string.config_failure_model_not_same_2) + msg.obj + context.getString(R.string.config_failure_model_not_same_3) + deviceModel1;
                        // Stored so that a later 8010 passes the same text to the failure screen.
                        errorMessage = result;
                        ToastUtil.alert(context, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Filled by message 1003 and read by message 8010.
     */
    private String errorMessage = "";
    /**
     * Lets only the first model-mismatch code (30, 40 or 50) post a 1003 message; later ones fall
     * into the generic failure branch.
     */
    private boolean showToast = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        // The whole setup sits in one try, so an exception at any step skips the remaining steps
        // and is only printed.
        try {
            device = (MmwDevice) getIntent().getSerializableExtra("device");
            bluetoothLeDevice = getIntent().getParcelableExtra("bluetoothLeDevice");
            if (device != null) {
                mCode = device.getMmwQrcode().getmCode();
                blueMac = device.getMacCode();
            }
            PowerManager pManager = (PowerManager) getSystemService(POWER_SERVICE);
            // Keeps the screen bright until it is released by 8010, by the cancel confirm or in
            // onDestroy.
            wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "screenOn");
            wakeLock.acquire();
            // initList needs the injected dot views, and initDialogListener must follow initDialog
            // because it looks up buttons inside the dialog content.
            initList();
            initDialog();
            initDialogListener();
            initType();
            manager = SmartConfigManager.getInstance();
            // Registers this activity so SmartConfigManager results reach smartConfigOnReceiver.
            manager.setSmartConfigCallBack(this);
            // Empties the shared text buffer so that it holds only this run's lines.
            SmartConsts.smartConfigManagerstringBuffer.delete(0, SmartConsts.smartConfigManagerstringBuffer.length());
            SmartConsts.setDebug(true);
            Cu cu = sharedPreferencesUtil.getCu();
            BDLocResult bdLocResult = sharedPreferencesUtil.getLocation();
            // The user name and address lines are added only when a saved location exists.
            if (bdLocResult != null) {
                SmartConsts.getSmartConfigManagerStringBuffer("用户名:" + (cu == null ? "" : cu.getName()));
                SmartConsts.getSmartConfigManagerStringBuffer("位置信息:" + (bdLocResult == null ? "" : bdLocResult.getAddr()));
            }
            if (TextUtils.equals(mCode, "6")) {
                // sendEmptyMessage only queues the tick, so index and the progress bar are reset
                // before the first 8001 is handled.
                handler.sendEmptyMessage(8001);//配网
                index = 0;
                progress.setProgress(0);
                // Connection and smart config start only with a non-empty mac code, while the
                // receiver below is registered in either case.
                if (!TextUtils.isEmpty(blueMac)) {
                    BlueManager.getInstance().startConnect(blueMac);
                    BlueManager.getInstance().startSmart(device.getMmwRoute().getRouteName(), device.getMmwRoute().getBssid(), device.getMmwRoute().getRoutePassword());
                }
                BlueManager.getInstance().setBlueDeviceOnReceiver(new BlueDeviceOnReceiver() {
                    @Override
                    public void onReceiverBlueDevice(List<ScanObj> scanObjs) throws Exception {

                    }

                    @Override
                    public void onReceiverSmartResult(int error, String errorMessgae) throws Exception {

                    }

                    @Override
                    public void onReceiverBlueConnect(int error, String errorMessage, String mac) throws Exception {
                        // Error 1 is the only connect result that proceeds; the callback's mac is
                        // stored under "mac" in the device's map values.
                        if (error == 1) {
                            Map<String, Object> mapValue = new HashMap<>();
                            mapValue.put("mac", mac);
                            addLog("1");
                            MmwRoute mmwRoute = device.getMmwRoute();
                            if (mmwRoute != null) {
                                MmwRouteManager.getInstance().saveOrUpdate(mmwRoute);
                            }
                            device.setMapValue(mapValue);
                            // The built device is kept in the field so that addDeviceResult can
                            // pass it to the success screen.
                            mmwDevice = manager.mmwDevice(device);
                            mmwDevice.setMmwRoom(MmwRoomManager.getInstance().getMyRoomFromH5());
                            // Sends the device JSON with the saved location; the reply arrives in
                            // addDeviceResult.
                            mPresenter.addDevice(DeviceUtils.getMakeJson(context, mmwDevice, sharedPreferencesUtil.getLocation()));
                        }
                    }
                });
            } else if (TextUtils.equals(mCode, "7")) {
                // Without a BLE device this path starts nothing, so no ticks run and the progress
                // bar stays still.
                if (bluetoothLeDevice != null) {
                    handler.sendEmptyMessage(8001);//配网
                    index = 0;
                    progress.setProgress(0);
                    EvrivexBluetoothSDK.getInstance().startSmartConfig(bluetoothLeDevice.getMacAddress(), device.getMmwRoute().getRouteName(), device.getMmwRoute().getRoutePassword(), 90, new ILinkSmartConfigListener() {
                        @Override
                        public void onLinkSmartConfigListener(int error, String errorMessage, String data) throws Exception {
                            failCode = error;
                            // 7015 counts as success: ticking and the SDK run stop, and data
                            // becomes the mac. 7255 counts as failure, and any other code only
                            // updates failCode.
                            if (error == 7015) {
                                handler.removeMessages(8001);
                                EvrivexBluetoothSDK.getInstance().onStopSmartConfig(bluetoothLeDevice.getMacAddress());
                                Map<String, Object> mapValue = new HashMap<>();
                                mapValue.put("mac", data);
                                addLog("1");
                                MmwRoute mmwRoute = device.getMmwRoute();
                                if (mmwRoute != null) {
                                    MmwRouteManager.getInstance().saveOrUpdate(mmwRoute);
                                }
                                device.setMapValue(mapValue);
                                mmwDevice = manager.mmwDevice(device);
                                mmwDevice.setMmwRoom(MmwRoomManager.getInstance().getMyRoomFromH5());
                                mPresenter.addDevice(DeviceUtils.getMakeJson(context, mmwDevice, sharedPreferencesUtil.getLocation()));
                            } else if (error == 7255) {
                                EvrivexBluetoothSDK.getInstance().onStopSmartConfig(bluetoothLeDevice.getMacAddress());
                                handler.removeMessages(8001);
                                handler.sendEmptyMessage(8010);
                                addLog(failCode + "");
                            }
                        }

                        @Override
                        public void onLinkSmartConfigTimeOut(int errorCode, String errorMessage) throws Exception {
                            failCode = errorCode;
                            EvrivexBluetoothSDK.getInstance().onStopSmartConfig(bluetoothLeDevice.getMacAddress());
                            handler.removeMessages(8001);
                            handler.sendEmptyMessage(8010);
                            addLog(failCode + "");
                        }
                    });
                }
            } else {
                // If startSmartConfig returns false, only a toast is shown and no ticks start, so
                // the page stays until the user cancels.
                if (manager.startSmartConfig(device)) {
                    handler.sendEmptyMessage(8001);//配网
                    index = 0;
                    progress.setProgress(0);
                } else {
                    ToastUtil.alert(this, getString(com.lanvirel.android.smarthome.house.R.string.config_net_config_data_error));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initPresenter() {
        // Binds the presenter to this view and to the model so that addDevice and addLog results
        // come back here.
        mPresenter.setVM(this, mModel);
    }

    /**
     * Opens the cancel dialog only when it is not already showing.
     */
    @Event(value = {R.id.configing_tv_cancel_cconfig},
            type = View.OnClickListener.class)
    private void configingTvCancelCconfig(View view) {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void initDialog() {
        mDialog = new Dialog(this, R.style.DeleteDialog);
        // Touches outside do not close the dialog, so only its two buttons do.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(R.layout.dialog_cancelconfig);
        mDialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void initDialogListener() {
        // Dismissing here leaves the configuration running.
        mDialog.findViewById(R.id.dialog_cancle_device_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        // Confirm logs "1" + type + "100", for example "13100" for type "3", then stops every path
        // that may be active, deletes any camera and removes the pending ticks.
        mDialog.findViewById(R.id.dialog_add_device_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                addLog("1" + type + "100");
                if (manager != null) {
                    manager.stopSmartConfig();
                }
                index = 0;
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                // Type "BLE" is set when the QR code's mCode is "BLE", and the connection to the
                // device's mac code is closed.
                if (type.equals("BLE")) {
                    MiotBluetoothManager.getInstance().disconnect(device.getMacCode());
                }
                if (mCode.equals("7") && bluetoothLeDevice != null) {
                    EvrivexBluetoothSDK.getInstance().onStopSmartConfig(bluetoothLeDevice.getMacAddress());
                }
                deleteEZDevice();
                handler.removeMessages(8001);//配网
                IntentUtils.romveActivity(MmwConfigingNewActivity.this);
            }
        });
    }

    /**
     * An mCode of "A" keeps the current type, still "-1" at this point, so addLog skips those
     * devices; any other mCode, for example "0", becomes the type.
     */
    private void initType() {
        if (device != null) {
            String codeType = device.getMmwQrcode().getmCode();
            if (TextUtils.equals("A", codeType)) {
                codeType = type;
            }
            type = codeType;
        }
    }

    @Override
    public void smartConfigOnReceiver(int code, String message, Map<String, Object> mapValue) {
        try {
            if (code == 1) {
                EmailTask emailTask = new EmailTask();
                emailTask.execute(new String[]{SmartConsts.smartConfigManagerstringBuffer.toString(), getString(com.lanvirel.android.smarthome.house.R.string.app_name)});
                // A success without map values adds nothing, so ticks keep running until the 8010
                // limit.
                if (mapValue != null) {
                    try {
                        addLog("1");
                        MmwRoute mmwRoute = device.getMmwRoute();
                        if (mmwRoute != null) {
                            MmwRouteManager.getInstance().saveOrUpdate(mmwRoute);
                        }
                        device.setMapValue(mapValue);
                        mmwDevice = manager.mmwDevice(device);
                        mmwDevice.setMmwRoom(MmwRoomManager.getInstance().getMyRoomFromH5());
                        mPresenter.addDevice(DeviceUtils.getMakeJson(context, mmwDevice, sharedPreferencesUtil.getLocation()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (showToast && (code == 30 || code == 40 || code == 50)) {
                showToast = false;
                Message message1 = Message.obtain();
                // An absent "model" key gives an empty model in the mismatch text.
                message1.obj = mapValue.containsKey("model") ? (String) mapValue.get("model") : "";
                message1.what = 1003;
                handler.sendMessage(message1);
            } else {
                failCode = code;
                if (mapValue != null) {
                    mDeviceReportModelId = mapValue.containsKey("deviceReportModelId") ? (String) mapValue.get("deviceReportModelId") : "";
                    mDeviceReportMac = mapValue.containsKey("deviceReportMac") ? (String) mapValue.get("deviceReportMac") : "";
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The success argument is passed through to the platform message. A failure while building the
     * sub error message leaves it empty and the log is still sent.
     */
    private void addLog(String success) {
        if (type.equals("-1") || type.equals("5") || type.equals("BLE")) {
            return;
        }
        try {
            MmwRoute mmwRoute = device.getMmwRoute();
            String subErrorMsg = "";
            try {
                subErrorMsg = MmwAddLogUtils.getConfigReportErrorMsg(context, type, failCode, device.getMmwQrcode().getModelId(), mDeviceReportModelId, device.getMmwQrcode().getMac(), mDeviceReportMac);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MmwAddLogUtils mmwAddLogUtils = new MmwAddLogUtils();
            String addLogMsg = mmwAddLogUtils.sendpalteformInfo(application, mmwRoute.getRouteName(), mmwRoute.getRoutePassword(), device.getMmwQrcode().getQrcode(), failCode + "", success, mDeviceReportMac, type, subErrorMsg);
            // Type "0" stores the message and starts SmartAPAddLogService instead of calling the
            // presenter, then reconnects the phone to the route's Wi-Fi if it is elsewhere.
            if (type.equals("0")) {
                sharedPreferencesUtil.setAddLogMsgForAP(addLogMsg);
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                // getSSID returns the name in quotes, so "\"Home\"" becomes Home before the
                // comparison.
                String curSSID = wifiManager.getConnectionInfo().getSSID().replace("\"", "");

                Intent intent = new Intent(this, SmartAPAddLogService.class);
                startService(intent);
                if (!curSSID.equals(mmwRoute.getRouteName())) {
                    WifiAdmin wifiAdmin = new WifiAdmin(context);
                    // This local index is a saved Wi-Fi configuration position, separate from the
                    // tick counter field.
                    int index = wifiAdmin.getConfigurationIndexBySSID(mmwRoute.getRouteName());
                    wifiAdmin.connectConfiguration(index);
                }
            } else {
                // Every other logged type goes to the presenter with code "smartConfig".
                Map<String, Object> map = new HashMap<>();
                map.put("code", "smartConfig");
                map.put("content", addLogMsg);
                mPresenter.addLog(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initList() {
        list = new ArrayList<>();
        list.add(dot_1);
        list.add(dot_2);
        list.add(dot_3);
        list.add(dot_4);
        list.add(dot_5);
        // Posts 1001 for dots 4 down to 0 with 100 ms gaps, so blinking starts at the last dot and
        // spreads toward the first; an interrupt stops the posting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = list.size() - 1; i >= 0; i--) {
                    try {
                        Message message = new Message();
                        message.arg1 = i;
                        message.what = 1001;
                        handler.sendMessage(message);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Set by a success path just before addDevice and passed to the success screen.
     */
    private MmwDevice mmwDevice = null;

    @Override
    public void addDeviceResult(int code, String message, String result) {
        dissMessDialog();
        // Any code other than 1 only shows a toast, and the ticks keep running.
        if (code != 1) {
            ToastUtil.alert(context, message);
        } else {
            if (MmwWebServiceCode.webserviceRequest(result)) {
                Map<String, Object> mapValue = HomeUtils.getAddPuRequst(result);
                // With a missing or empty macCode nothing else happens, so the run ends only by
                // cancel or the tick limit.
                if (mapValue != null && mapValue.containsKey("macCode")) {
                    String macCode = mapValue.get("macCode").toString();
                    if (!macCode.isEmpty()) {
                        if (mapValue.containsKey("puId")) {
                            if (device != null) {
                                MmwQrcode mmwQrcode = device.getMmwQrcode();
                                // The saved QR code id joins the user id and the model id, for
                                // example "u1" and "m2" give "u1m2", and the added time is stamped
                                // now.
                                mmwQrcode.setId(sharedPreferencesUtil.getCu().getId() + mmwQrcode.getModelId());
                                mmwQrcode.setAddedTime(System.currentTimeMillis());
                                MmwQrcodeManager.getInstance().saveOrUpdate(mmwQrcode);
                            }
                        }
                        MmwMainActivity.isConfigSuccess = true;
                        handler.removeMessages(8001);
                        // Ticks are removed first so no 8001 runs after the move to the success
                        // screen.
                        IntentUtils.startSmartIntent(this, mmwDevice, MmwConfigSuccessActivity.class);//配网成功
                        IntentUtils.romveActivity(this);
                    }
                }
            } else {
                Intent intent = new Intent(this, MmwConfigWiFiFailActivity.class);
                intent.putExtra("type", type);
                // An error code such as "1002" becomes 1002; an empty code becomes 0.
                intent.putExtra("failCode", TextUtils.isEmpty(MmwWebServiceCode.getWebServiceErrorCode(result)) ? 0 : Integer.parseInt(MmwWebServiceCode.getWebServiceErrorCode(result)));
                intent.putExtra("content", result);
                startActivity(intent);
                IntentUtils.addActivity(this);
                if (manager != null) {
                    manager.stopSmartConfig();
                }
                IntentUtils.romveActivity(this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The first back press opens the cancel dialog and returns false; repeated key events from
        // a held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { //返回键弹出取消配网对话框
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Stops the "7" SDK run here as well, because leaving the page does not pass through the
        // cancel confirm.
        if (mCode.equals("7") && bluetoothLeDevice != null) {
            EvrivexBluetoothSDK.getInstance().onStopSmartConfig(bluetoothLeDevice.getMacAddress());
        }
        try {
            // Wrapped so that an exception in BlueManager teardown does not stop the rest of the
            // cleanup.
            BlueManager.getInstance().onDestory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (handler != null) {
            // Removes pending ticks so the 8001 loop does not keep running after the activity is
            // destroyed.
            handler.removeMessages(8001);
        }

        super.onDestroy();
    }

    /**
     * 配网失败或者跳过删除已经添加的摄像头或者网络摄像头
     */
    private void deleteEZDevice() {
        // Returns at once when there is no device or no camera record; the deletion runs on a
        // background thread and is skipped for an empty serial number, and its errors are only
        // printed.
        if (device == null || device.getMmwIpc() == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MmwIpc mmwIpc = device.getMmwIpc();
                if (!TextUtils.isEmpty(mmwIpc.getSerialNo())) {
                    try {
                        EzCommonOpenSDK.getInstance().deleteDevice(mmwIpc.getSerialNo());
                    } catch (BaseException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

}
