/*
 * Entry screen for adding a device. It shows up to four recently added QR-code entries, a grid of
 * device kinds, and scan and Bluetooth buttons. onCreate loads the stored kinds and recent
 * entries, then requests the kind list through the presenter with type 1; parseKindOrModelRes
 * replaces the stored kinds and refreshes the grid. Tapping a kind opens
 * MmwChooseDeviceModelActivity with the kind's id as "kindId". Tapping a recent entry either opens
 * a setup activity directly or asks the presenter to look it up, and parseQRCodeRes finishes that
 * route. The tapped entry is kept in mmwQrcode so that callback can add the reset text and image
 * to it.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miot.webservice.PlatformParseParmas;
import com.google.gson.reflect.TypeToken;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeContract;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeModel;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeParseUtils;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodePresenter;
import com.lanvirel.android.smarthome.house.adapter.KindAdapter;
import com.lanvirel.android.smarthome.house.adapter.QrcodeAdapter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.DeviceKind;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.system.DeviceKindManager;
import com.lanvirel.android.smarthome.house.system.MmwQrcodeManager;
import com.lanvirel.android.smarthome.house.system.PermissionManager;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.JsonUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The presenter callbacks come from QrcodeContract.View. The permission interface method is left
 * empty, because camera access goes through a separate listener in the scan handler.
 */
@ContentView(R.layout.activity_choose_type)
public class MmwChooseTypeActivity extends BaseUrlActivity<QrcodePresenter, QrcodeModel> implements QrcodeContract.View
        , PermissionManager.PermissionGrantListener {

    // 最新添加的设备
    @ViewInject(R.id.choose_type_gv_lastest_add)
    GridView choose_type_gv_lastest_add;
    @ViewInject(R.id.choose_type_rl_lastest_add)
    RelativeLayout rl_lastest_add;
    @ViewInject(R.id.choose_type_tv_added_tip)
    TextView tv_added_tip;
    @ViewInject(R.id.choose_type_gv_device_type)
    GridView choose_type_gv_device_type;
    @ViewInject(R.id.choose_type_view_gap)
    View view_gap;

    private KindAdapter kindAdapter = null;
    private QrcodeAdapter qrcodeAdapter = null;
    /**
     * Filled when the activity object is constructed, before onCreate runs; it may be null, and
     * onCreate handles that.
     */
    private List<MmwQrcode> mmwQrcodes = MmwQrcodeManager.getInstance().getMmwQrcodeListById();
    private ArrayList<DeviceKind> kinds = null;

    /**
     * The last tapped recent entry; parseQRCodeRes updates it and forwards it, so it must be set
     * by a tap first.
     */
    private MmwQrcode mmwQrcode = null;

    @Event(value = {R.id.choose_type_rl_scan}, type = View.OnClickListener.class)
    private void choose_type_rl_scan(View v) {
        // The scanner opens at once only on API 23 and above with camera permission already
        // granted. Below 23, or without the permission, the request goes through the util
        // PermissionManager, and its openPermission callback opens the scanner.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, MmwScanDeviceActivity.class);
            startActivity(intent);
        } else {
            com.lanvirel.android.smarthome.house.util.PermissionManager.getInstance().openPermission(this,
                    Manifest.permission.CAMERA,
                    new com.lanvirel.android.smarthome.house.util.PermissionManager.PermissionOnListener() {
                        @Override
                        public void grantedPermission(Permission permission) {
                            //这个回调用不到
                        }

                        @Override
                        public void openPermission() {
                            Intent intent = new Intent(MmwChooseTypeActivity.this, MmwScanDeviceActivity.class);
                            startActivity(intent);
                        }
                    });
        }
    }

    @Event(type = View.OnClickListener.class, value = {2131821179})
    private void onTitleBack(View view) {
        // Back from the title bar ends the screen through finishAct, like the system back button
        // but without the slide animation.
        finishAct();
    }

    @Event(value = {R.id.choose_type_rl_bluetooth}, type = View.OnClickListener.class)
    private void choose_type_rl_bluetooth(View v) {
        // Bluetooth setup is refused below KITKAT with a toast.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            ToastUtil.alert(context, getString(R.string.choose_type_bluetooth_not_support));
        } else {
            MmwDevice mmwDevice = new MmwDevice();
            MmwQrcode mmwQrcode = new MmwQrcode();
            // The "BLE" code is what the recent-entry click handler checks to send such entries to
            // MmwRestoreActivity.
            mmwQrcode.setmCode("BLE");
            mmwDevice.setMmwQrcode(mmwQrcode);
            IntentUtils.startSmartIntent(this, mmwDevice, MmwScanBLEActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        IntentUtils.addActivity(this);
        Map<String, Object> map = new HashMap<>();

        // 查表
        kinds = DeviceKindManager.getInstance().getDeviceKindList();
        // Without stored kinds, an empty token and an empty list are used; with them, the saved
        // kind token is sent alongside.
        if (kinds == null) {
            map.put("reqToken", "");
            kinds = new ArrayList<>();
        } else {
            map.put("reqToken", sharedPreferencesUtil.getKindTocken());
        }

        // With no recent entries, the gap, tip and recent section are all hidden, and an empty
        // list keeps the sort and adapter below working.
        if (null == mmwQrcodes || mmwQrcodes.size() == 0) {
            mmwQrcodes = new ArrayList<>();
            view_gap.setVisibility(View.GONE);
            tv_added_tip.setVisibility(View.GONE);
            rl_lastest_add.setVisibility(View.GONE);
        }
        // Sorts by MmwQrcode's own ordering, so the four kept are the first four in that order.
        Collections.sort(mmwQrcodes);
        //取首个四个
        if (mmwQrcodes.size() > 4) {
            // subList returns a view over the sorted list, keeping only positions 0 to 3.
            mmwQrcodes = mmwQrcodes.subList(0, 4);
        }
        qrcodeAdapter = new QrcodeAdapter(this, mmwQrcodes);
        choose_type_gv_lastest_add.setAdapter(qrcodeAdapter);

        kindAdapter = new KindAdapter(this, kinds);
        choose_type_gv_device_type.setAdapter(kindAdapter);
        // 网络请求
        map.put("cuId", sharedPreferencesUtil.getCu().getId());
        map.put("lang", sharedPreferencesUtil.getLanguage() == 1 ? "ch" : "en");
        // Type 1 asks for kinds; the reply comes back in parseKindOrModelRes.
        mPresenter.paresKindOrModel(1, map);

        // 设置点击事件
        choose_type_gv_device_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceKind deviceKind = (DeviceKind) parent.getItemAtPosition(position);
                Intent intent = new Intent(MmwChooseTypeActivity.this, MmwChooseDeviceModelActivity.class);
                // The model screen reads this extra and sets nothing up when it is empty.
                intent.putExtra("kindId", deviceKind.getId());
                startActivity(intent);
            }
        });

        choose_type_gv_lastest_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MmwDevice mmwDevice = new MmwDevice();
                // Kept in the field so parseQRCodeRes can update this same entry.
                mmwQrcode = (MmwQrcode) parent.getItemAtPosition(position);
                if (null != mmwQrcode) {
                    // The serial-number map is parsed from the stored code; a null result leaves
                    // the entry's previous map in place.
                    Map<String, String> mapValue = QrcodeParseUtils.getSNMessage(mmwQrcode.getQrcode());
                    //解析mapValue
                    if (null != mapValue) {
                        mmwQrcode.setMapValue(mapValue);
                    }
                }
                mmwDevice.setMmwQrcode(mmwQrcode);
                // The checks run in order. Code "A" with model 317 or 471 opens the scanner with
                // no device. Code "5" opens MmwConfigingNewActivity when the stored code is longer
                // than 11 characters, and otherwise MmwConfigNetNewActivity. "BLE" opens restore.
                // An empty reset text goes to the presenter. Anything else opens restore with the
                // stored text. For example, code "5" with a 12-character code opens
                // MmwConfigingNewActivity.
                String codeType = mmwQrcode.getmCode();
                if (codeType.equals("A") && (TextUtils.equals("317", mmwQrcode.getModelId())
                        || TextUtils.equals("471", mmwQrcode.getModelId()))) {
                    IntentUtils.startSmartIntent(MmwChooseTypeActivity.this, null, MmwScanDeviceActivity.class);
                } else if (codeType.equals("5")) {
                    if (mmwQrcode.getQrcode().length() > 11) {
                        IntentUtils.startSmartIntent(MmwChooseTypeActivity.this, mmwDevice,
                                MmwConfigingNewActivity.class);
                    } else {
                        IntentUtils.startSmartIntent(MmwChooseTypeActivity.this, mmwDevice,
                                MmwConfigNetNewActivity.class);
                    }
                } else if (TextUtils.equals("BLE", codeType)) {
                    IntentUtils.startSmartIntent(MmwChooseTypeActivity.this, mmwDevice,
                            MmwRestoreActivity.class);
                } else if (TextUtils.isEmpty(mmwQrcode.getResetText())) {
                    // Unlike the model screen, no QRCode field is sent, only the stored ids, the
                    // mode, the user and the language.
                    Map<String, Object> body = new HashMap<>();
                    body.put("kindId", mmwQrcode.getKindId());
                    body.put("modelId", mmwQrcode.getModelId());
                    body.put("fcMode", mmwQrcode.getmCode());
                    body.put("cuId", sharedPreferencesUtil.getCu().getId());
                    body.put("lang", sharedPreferencesUtil.getLanguage() == 1 ? "ch" : "en");
                    mPresenter.parseQRCode(body);
                } else {
                    IntentUtils.startSmartIntent(MmwChooseTypeActivity.this, mmwDevice,
                            MmwRestoreActivity.class);
                }
            }
        });
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void parseQRCodeRes(int errorCode, String errorMessage, String data) {
        // The transport errorCode is not checked here; only the server code inside data decides
        // the branch.
        if (MmwWebServiceCode.getWebServiceErrorCode(data).equals("1")) {
            MmwQrcode device = HomeUtils.getQrcode(data);
            // Copies the looked-up reset text and image onto the tapped entry and parses its
            // serial map again before opening restore.
            if (null != mmwQrcode) {
                mmwQrcode.setResetText(device.getResetText());
                mmwQrcode.setResetImg(device.getResetImg());
            }
            MmwDevice mmwDevice = new MmwDevice();
            if (null != mmwQrcode) {
                Map<String, String> mapValue = QrcodeParseUtils.getSNMessage(mmwQrcode.getQrcode());
                //解析mapValue
                if (null != mapValue) {
                    mmwQrcode.setMapValue(mapValue);
                }
            }
            mmwDevice.setMmwQrcode(mmwQrcode);
            IntentUtils.startSmartIntent(this, mmwDevice, MmwRestoreActivity.class);
        } else {
            ToastUtil.alert(context, MmwWebServiceCode.getErrorMessage(context,
                    MmwWebServiceCode.getWebServiceErrorCode(data), data));
        }
    }

    @Override
    public void parseKindOrModelRes(int errorCode, String errorMessage, String data) {
        PlatformParseParmas platformParseParmas = PlatformParseParmas.getInstance();
        if (errorCode == 1) {
            try {
                platformParseParmas.parse(data);
                if (platformParseParmas.getErrorCode().equals("1")) {
                    // 获取响应Token
                    String respToken = platformParseParmas.getObject("respToken");
                    // The kind token is saved before the list is checked, so it is stored even
                    // when kindList is empty.
                    sharedPreferencesUtil.setKindTocken(respToken);
                    ArrayList<DeviceKind> deviceKinds = (ArrayList<DeviceKind>) JsonUtils.jsonToList(
                            platformParseParmas.getObject("kindList"),
                            new TypeToken<List<DeviceKind>>() {
                            }.getType()
                    );
                    if (deviceKinds != null) {
                        // Any non-null list, even an empty one, replaces all stored kinds before
                        // the grid is refreshed.
                        DeviceKindManager.getInstance().insertAllKindAndDeleteBefore(deviceKinds);
                        kindAdapter.notiySetUpdateUI(deviceKinds);
                    }
                }
            } catch (Exception e) {
                // Parse failures are only printed; the grid keeps what it showed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishAct();
        // Runs after finishAct to give the exit a left-in, right-out slide.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }


    @Override
    public void permissionGranted(int code, String permission) {

    }

}
