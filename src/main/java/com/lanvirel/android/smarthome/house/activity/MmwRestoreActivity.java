/*
 * Shows a reset-instruction screen during device setup and, once the user confirms the reset,
 * picks which setup screen comes next. onCreate reads the serialized "device" extra and fills the
 * reset picture and text from its MmwQrcode. When the device's next step is "configDesc", it hides
 * the confirm controls and may list gateways through GatewayAdapter. The next-button handler
 * branches on mNext and the QR code's mCode: camera permission then scanning, BLE scanning, or a
 * network check followed by either an EzOpen state query or toChooseRoomActivity. The EzOpen query
 * stores the parsed serial fields, which the receiver callbacks later copy into an MmwIpc attached
 * to device before launching the next activity.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.ezopen.listener.EzOpenDeviceOnReceiver;
import com.lanvirel.android.ezopen.sdk.EzOpenDeviceManager;
import com.lanvirel.android.ezopen.utils.ParseResult;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.room.RoomContract;
import com.lanvirel.android.smarthome.house.activity.room.RoomModel;
import com.lanvirel.android.smarthome.house.activity.room.RoomPresenter;
import com.lanvirel.android.smarthome.house.adapter.GatewayAdapter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwIpc;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.system.DeviceKindManager;
import com.lanvirel.android.smarthome.house.system.PermissionManager;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.ResourceHelper;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.view.LinearDividerItemDecoration;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_restore)
public class MmwRestoreActivity extends BaseUrlActivity<RoomPresenter, RoomModel> implements RoomContract.View, PermissionManager.PermissionGrantListener {

    @ViewInject(R.id.config_restore_rl_check)
    RelativeLayout config_restore_rl_check;
    @ViewInject(R.id.config_restore_tv_respect_tv)
    TextView config_restore_tv_respect_tv;
    @ViewInject(R.id.config_restore_iv_photo)
    ImageView config_restore_iv_photo;
    @ViewInject(R.id.config_restore_uncheck)
    CheckBox config_restore_uncheck;
    @ViewInject(R.id.config_restore_btn_next)
    TextView config_restore_btn_next;

    @ViewInject(R.id.zgb_show_ll)
    LinearLayout zgbLinearLayout;
    @ViewInject(R.id.zgb_device_list)
    RecyclerView mRecyclerView;

    /**
     * Null when the extra is absent; initR and the EzOpen callbacks read it without a check, but
     * they are reached only from paths that already tested it for null.
     */
    private MmwDevice device = null;
    /**
     * Filled from the parsed scan result in the EzOpen branch and copied into MmwIpc by both
     * callback hand-offs; stays empty until then.
     */
    private String serialNio = "";
    private String serialVeryCode = "";
    private String deviceType = "";
    /**
     * Next-step tag from device.getNext(); stays empty without a device, so the button handler
     * then only runs the network check and launches nothing.
     */
    private String mNext = "";
    /**
     * Created only by initR, so it stays null unless the configDesc layout shows the gateway list.
     */
    private GatewayAdapter gatewayAdapter = null;

    @Event(value = R.id.tr_close,type = View.OnClickListener.class)
    private void onFinish(View v){
        IntentUtils.romveAllActivity();;
        finishAct();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Event(value = R.id.title_bar_include,type = View.OnClickListener.class)
    private void onTitleBack(View v){
        finishAct();
    }

    @Event(value = R.id.config_restore_btn_next,type = View.OnClickListener.class)
    private void onConfigRestoreBtn(View v){
        // The checkbox listener only recolours the button, so this check is what actually blocks
        // progress until the user confirms the reset.
        if (!config_restore_uncheck.isChecked()){
            //请先勾选设备已重置
            ToastUtil.alert(context,getString(R.string.restore_reduction_click));
        }else {
            // Branch order matters: the mNext tags are tested before the QR code's mCode, so a
            // "configDescAndScan" device goes to scanning even if its mCode is "BLE".
            if (TextUtils.equals(mNext,"configDescAndScan")) {//请查看设备，找到二维码，开始扫码
                // The listener is registered before the request so the camera result is delivered
                // to permissionGranted below.
                PermissionManager.setGrantListener(this);
                PermissionManager.requestEachRxPermission(this, Manifest.permission.CAMERA);
            } else if (TextUtils.equals("configBluetooth", mNext)
                    || (device != null && (TextUtils.equals("BLE", device.getMmwQrcode().getmCode()) ||
                    TextUtils.equals("6",device.getMmwQrcode().getmCode()) || //星映网关
                    TextUtils.equals("7",device.getMmwQrcode().getmCode())))) { //回声
                //请将设备置于配网模式，蓝牙设备需要位置权限
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    // Above Android 9 (API 28), coarse location is requested first and the BLE
                    // scan screen opens from the openPermission callback; on older versions it
                    // opens directly.
                    com.lanvirel.android.smarthome.house.util.PermissionManager.getInstance().openPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION, new com.lanvirel.android.smarthome.house.util.PermissionManager.PermissionOnListener() {
                        @Override
                        public void openPermission() {
                            IntentUtils.startSmartIntent(MmwRestoreActivity.this, device, MmwScanBLEActivity.class);
                        }
                        @Override
                        public void grantedPermission(Permission permission) { }
                    });
                } else {
                    IntentUtils.startSmartIntent(this, device, MmwScanBLEActivity.class);
                }
            } else {
                //判断是否需要wifi
                MmwQrcode mmwQrcode = device != null ? device.getMmwQrcode() : null;
                // isNeedWifiConfig sets the network rule: any connection (anything but
                // "other_unable") when false, Wi-Fi specifically ("wifi_enable") when true; a null
                // QR code gets the looser rule.
                if (!isNeedWifiConfig(mmwQrcode)) {//不需要wifi配网时只需有网络
                    if (NetworkHelper.judgeMobileNetState1(this).equals("other_unable")) {
                        ToastUtil.alert(this, getString(R.string.t_choose_room_make_sure_phone_connection));
                        return;
                    }
                } else {//需要wifi配网时必须连接wifi
                    if (!NetworkHelper.judgeMobileNetState1(this).equals("wifi_enable")) {
                        ToastUtil.alert(this, getString(R.string.t_choose_room_make_sure_phone_connect_wifi));
                        return;
                    }
                }
                if (device != null) {
                    if (!device.getMacCode().isEmpty() && mmwQrcode.getmCode().equals("A")) {//是IPC
                        // The MAC code field holds the scanned text that ParseResult splits into
                        // the "SerialNo", "mSerialVeryCodeStr" and "deviceType" entries read
                        // below.
                        String result = device.getMacCode();
                        if (device.getMmwQrcode().getModelId().equals("317")) {//是萤石
                            ParseResult parseResult = new ParseResult(this);
                            Map<String, String> map = parseResult.parsResult(result);
                            //接口检验结果
                            serialNio = map.get("SerialNo");
                            serialVeryCode = map.get("mSerialVeryCodeStr");
                            deviceType = map.get("deviceType");
                            try {
                                // The dialog is dismissed by the state callback whatever the
                                // result, or in the catch block if starting the query throws.
                                showDialog();
                                // The result arrives later on ezOpenDeviceOnReceiver, which reads
                                // the fields set just above.
                                EzOpenDeviceManager.getInstance().ezQueryDeviceCheckState(serialNio, deviceType, ezOpenDeviceOnReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                                dissMessDialog();
                            }
                        }
                    } else {
                        //定位
                        toChooseRoomActivity(device);
                    }
                }
            }
        }
    }

    /**
     * Opens MmwConfigNetNewActivity for the device. When isNeedLocation says the setup mode needs
     * it, location services must be on and coarse location granted first. In this file it is
     * called only from the next button for devices outside the IPC path.
     */
    public void toChooseRoomActivity(final MmwDevice mmwdevice) {
        if (isNeedLocation(mmwdevice.getMmwQrcode())) {
            // With location services off it stops here with a toast, and the permission request
            // below is never made.
            if (!ResourceHelper.isOPen(this)) {
                ToastUtil.alert(context, getString(R.string.t_choose_room_location_disable_1));
                return;
            }
            com.lanvirel.android.smarthome.house.util.PermissionManager.getInstance().openPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION, new com.lanvirel.android.smarthome.house.util.PermissionManager.PermissionOnListener() {
                @Override
                public void openPermission() {
                    IntentUtils.startSmartIntent(MmwRestoreActivity.this, mmwdevice, MmwConfigNetNewActivity.class);
                }
                @Override
                public void grantedPermission(Permission permission) { }
            });
        } else {
            IntentUtils.startSmartIntent(this, mmwdevice, MmwConfigNetNewActivity.class);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this,R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        Intent intent = getIntent();
        // The cast reads whatever the caller serialized under "device"; without it the layout
        // keeps its default picture and text.
        device = (MmwDevice) intent.getSerializableExtra("device");

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.restore_photo)
                .setFailureDrawableId(R.mipmap.restore_photo)
                .build();

        if(device != null) {
            mNext = device.getNext();
            // In configDesc mode the screen is list-only: the reset checkbox and next button are
            // hidden. The gateway list appears only when the device names a parent model that is
            // neither empty nor "notConfig".
            if (TextUtils.equals(mNext, "configDesc")) {//开始绑定物联网关
                config_restore_rl_check.setVisibility(View.GONE);
                config_restore_btn_next.setVisibility(View.GONE);
                if (TextUtils.isEmpty(device.getConfigParentModel()) || TextUtils.equals("notConfig",device.getConfigParentModel())) {
                    zgbLinearLayout.setVisibility(View.GONE);
                } else {
                    zgbLinearLayout.setVisibility(View.VISIBLE);
                    initR();
                }
            }

            MmwQrcode qrcode = device.getMmwQrcode();
            // Reset image and text replace the layout defaults only when non-empty. A QR code with
            // model "317" then overwrites the text again with a fixed camera tip, since that check
            // runs last.
            if (!qrcode.getResetImg().equals("")){
                bitmapUtils.bind(config_restore_iv_photo,qrcode.getResetImg(), AutoUtils.getPercentWidth1px(),AutoUtils.getPercentHeight1px());
            }
            if (!qrcode.getResetText().equals("")) {
                config_restore_tv_respect_tv.setText(qrcode.getResetText());
            }
            MmwQrcode mmwQrcode = device.getMmwQrcode();
            if (mmwQrcode != null && TextUtils.equals("317", mmwQrcode.getModelId())) {
                config_restore_tv_respect_tv.setText(getString(R.string.restore_camera_tip));
            }
        }

        // Only changes the button's look; the real gate is the isChecked test in
        // onConfigRestoreBtn.
        config_restore_uncheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    config_restore_btn_next.setBackgroundResource(R.drawable.btn_none_cyan_selector);
                }else {
                    config_restore_btn_next.setBackgroundResource(R.color.color_b1bec2);
                }
            }
        });

    }
    private View getFooterView(int type, View.OnClickListener listener) {
        // Inflated with attachToRoot false so the adapter, not the inflater, places the footer in
        // the list.
        View view = getLayoutInflater().inflate(R.layout.zgb_foot_list, mRecyclerView, false);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Called from onCreate only in configDesc mode with a parent model set, so device is non-null
     * here. Rows come from DeviceKindManager for the current user and the device's parent model,
     * and the footer opens MmwScanDeviceActivity.
     */
    private void initR() {
        // 1: vertical list divider
        LinearDividerItemDecoration itemDecoration = new LinearDividerItemDecoration(this, 1);
        itemDecoration.setDivider(ContextCompat.getDrawable(this, R.drawable.list_item_divider));

        gatewayAdapter = new GatewayAdapter(this);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(gatewayAdapter);

        gatewayAdapter.addFooterView(getFooterView(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MmwRestoreActivity.this, MmwScanDeviceActivity.class);
                startActivity(intent);
            }
        }));
        gatewayAdapter.setNewData(DeviceKindManager.getInstance().getGayList(sharedPreferencesUtil.getCu().getId(), device.getConfigParentModel()));
        //添加子设备
        gatewayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row is a map, and missing keys keep the defaults above. A row without
                // "line" counts as "0", so it is treated as offline and shows the toast instead of
                // opening GatewaySubDeviceActivity.
                Map<String, String> map = (Map<String, String>) adapter.getItem(position);
                String puId = "";
                String name = "";
                String line = "0";
                if (map != null) {
                    if (map.containsKey("_id")) {
                        puId = map.get("_id");
                    }
                    if (map.containsKey("name")) {
                        name = map.get("name");
                    }
                    if (map.containsKey("line")) {
                        line = map.get("line");
                    }
                }
                if (TextUtils.equals("0", line)) {
                    Toast.makeText(context, "当前网关”" + name + "“设备已经离线,请使设备上线后再添加", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, GatewaySubDeviceActivity.class);
                    intent.putExtra("puId", puId);
                    intent.putExtra("name", name);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * Worked cases: model "676" or "683" needs Wi-Fi whatever its mCode. Any other model with
     * mCode "A" or "5" does not, while with mCode "0" it does. A null QR code never does.
     */
    private boolean isNeedWifiConfig(MmwQrcode mmwQrcode) {
        //判断配网是否需要连接wifi
        boolean isNeed = false;
        if (mmwQrcode != null) {
            String mModelID = mmwQrcode.getModelId();
            String mConfigCode = mmwQrcode.getmCode();
            if (TextUtils.equals("676", mModelID) || TextUtils.equals("683", mModelID)) {
                //指定型号的网关
                isNeed = true;
            } else {
                if (!TextUtils.equals("A", mConfigCode) && !TextUtils.equals("5", mConfigCode)) {
                    //配网方式不是A或5时都需要wifi
                    isNeed = true;
                }
            }
        }
        return isNeed;
    }

    /**
     * On Android 6 and later, mCode "0" needs location. Otherwise, only above Android 8.0 (API
     * 26), any mode that needs Wi-Fi does. Example: mCode "5" on Android 9 gives false unless the
     * model is "676" or "683".
     */
    private boolean isNeedLocation(MmwQrcode mmwQrcode) {
        //配网提醒需要位置功能的打开
        boolean isNeed = false;
        if (mmwQrcode != null) {
            String mConfigCode = mmwQrcode.getmCode();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && TextUtils.equals("0", mConfigCode)) {
                isNeed = true;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && isNeedWifiConfig(mmwQrcode)) {
                isNeed = true;
            }
        }
        return isNeed;
    }


    /**
     * 萤石云扫码后回调
     */
    EzOpenDeviceOnReceiver ezOpenDeviceOnReceiver = new EzOpenDeviceOnReceiver() {
        @Override
        public void ezOpenAddDeviceOnReceiver(int error, String errorMessage, Object o) throws Exception {
        }

        // UI work is posted with runOnUiThread, and posts run in order, so the dialog is dismissed
        // before the navigation or toast posted after it. 10001 routes to startIntentIPCWifiOk,
        // 10000 to startIntentIPCSuccess, and any other code shows errorMessage.
        @Override
        public void ezOpenDeviceStateOnReceiver(int error, final String errorMessage, Object o) throws Exception {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dissMessDialog();
                }
            });

            if (error == 10001) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startIntentIPCWifiOk();
                    }
                });
            } else if (error == 10000) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startIntentIPCSuccess();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.alert(context, errorMessage);
                    }
                });
            }

        }
    };

    /**
     * Rechecks conditions when the callback arrives: Wi-Fi must be connected, and above Android
     * 8.0 coarse location must already be granted (it is not requested here) and location services
     * on. It then attaches an MmwIpc holding the parsed serial and verify code and opens
     * MmwConfigNetNewActivity.
     */
    private void startIntentIPCWifiOk() {
        //IPC已经配网成功了再去添加IPC
        if (!NetworkHelper.judgeMobileNetState1(this).equals("wifi_enable")) {
            ToastUtil.alert(this, getString(R.string.t_choose_room_make_sure_phone_connect_wifi));
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            int per = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (per != PackageManager.PERMISSION_GRANTED) {
                //请授权获取指定的权限
                ToastUtil.alert(context, getString(R.string.t_choose_room_location_disable));
                return;
            }
            //判断位置功能是否打开
            if (!ResourceHelper.isOPen(this)) {
                ToastUtil.alert(context, getString(R.string.t_choose_room_location_disable_1));
                return;
            }
        }
        MmwIpc mmwIpc = new MmwIpc();
        mmwIpc.setSerialNo(serialNio);
        mmwIpc.setSerialVeryCode(serialVeryCode);
        device.setMmwIpc(mmwIpc);
        IntentUtils.startSmartIntent(this, device, MmwConfigNetNewActivity.class);
    }

    /**
     * Same hand-off as startIntentIPCWifiOk but with no checks; it sets addIpcstate to 1 and opens
     * MmwConfigingNewActivity instead.
     */
    private void startIntentIPCSuccess() {
        MmwIpc mmwIpc = new MmwIpc();
        mmwIpc.setAddIpcstate(1);
        mmwIpc.setSerialNo(serialNio);
        mmwIpc.setSerialVeryCode(serialVeryCode);
        device.setMmwIpc(mmwIpc);
        IntentUtils.startSmartIntent(this, device, MmwConfigingNewActivity.class);
    }
    @Override
    public void permissionGranted(int requestCode, String permission) {
        // Only request code 1000 is handled; a granted camera permission opens
        // MmwScanDeviceActivity, the same scanner the gateway list footer opens.
        if (requestCode == 1000) {
            if (TextUtils.equals(Manifest.permission.CAMERA, permission)) {
                Intent intent = new Intent(context,MmwScanDeviceActivity.class);
                startActivity(intent);
            }
            if (TextUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, permission)) {

            }
        }
    }
}
