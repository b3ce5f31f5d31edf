/*
 * Activity that reads a device QR code from the live camera, a gallery image or typed text, checks
 * its 11-character device code, and routes to the matching setup screen. A decoded result stops
 * the camera; every rejection calls scanQrcode to restart it. httpQrcode splits the code into the
 * kindId, modelId and fcMode fields and asks the presenter to parse it. parseQRCodeRes reads those
 * fields back, together with the qrcode, custom, mac and qrMapValue fields filled during the scan,
 * so they must stay unchanged between the request and its reply. When started with a non-empty
 * "operting" extra, the screen skips all of this and returns the raw scan text to its caller.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeContract;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeModel;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeParseUtils;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodePresenter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.base.MBitmapUtils;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.util.AndroidSoftkeyboardUtils;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.PermissionManager;
import com.lanvirel.android.smarthome.house.util.PermissionUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.qrcode.core.QRCodeView;
import com.qrcode.zxing.ZXingView;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述 设备添加
 */

@ContentView(R.layout.activity_scan_device)
public class MmwScanDeviceActivity extends BaseUrlActivity<QrcodePresenter, QrcodeModel> implements QrcodeContract.View, QRCodeView.Delegate {
    /**
     * Read from the "operting" intent extra in onCreate. When it is non-empty, the screen returns
     * the raw scan text instead of parsing it; TextUtils.isEmpty treats a null extra as empty.
     */
    private String operting = "";
    @ViewInject(R.id.scan_iv_light_switch)
    ImageView light_switch;
    @ViewInject(R.id.first_config_title_tv_right_phone)
    TextView first_config_title_tv_right;
    @ViewInject(R.id.scan_input_layout)
    RelativeLayout scan_input_layout;
    @ViewInject(R.id.fragment_scan_device_bottom_et)
    EditText et_code;
    @ViewInject(R.id.zxingview)
    ZXingView mZXingView;
    @ViewInject(R.id.first_config_title_tv_title)
    TextView textView;
    /**
     * Filled by httpQrcode from the code's digits and read again in parseQRCodeRes to choose the
     * next screen.
     */
    String kindId = "";
    String modelId = "";
    String fcMode = "";
    /**
     * Holds the full scanned or typed text, which may be longer than the 11-character prefix sent
     * to the server. parseQRCodeRes uses its length to tell long codes from plain ones.
     */
    String qrcode = "";
    String custom = "";
    String mac = "";
    String mType;
    /**
     * Query values taken from URL-style or "&plt" codes. It stays null for other formats and is
     * only attached to the device when it is non-null.
     */
    Map<String, String> qrMapValue = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        try {
            operting = getIntent().getStringExtra("operting");
            mZXingView.setDelegate(this);
            // In return-result mode, the manual-entry panel and the right title button (gallery
            // import) are hidden, so only camera scans can produce a result.
            if (!TextUtils.isEmpty(mType) || !TextUtils.isEmpty(operting)) {
                scan_input_layout.setVisibility(View.GONE);
                textView.setText(getString(R.string.sacn_device));
                first_config_title_tv_right.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect();
        // Only the area inside the scan box is decoded, so codes elsewhere in the preview are
        // ignored.
        mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Stopping the camera prevents further decode callbacks while this result is handled. Each
        // failure path below restarts scanning through scanQrcode.
        mZXingView.stopCamera();
        if (TextUtils.isEmpty(operting) && TextUtils.isEmpty(mType)) {
            AndroidSoftkeyboardUtils.hideSoftInputWindow(this);
            try {
                String numbercode = result.toString();
                // Values from an earlier scan are cleared so a stale custom, mac or map cannot be
                // attached to the next device.
                custom = "";
                qrcode = "";
                mac = "";
                qrMapValue = null;
                // URL codes carry the device code in a "qrcode" query value. Only its first 11
                // characters are checked, while custom, mac and the whole map are kept for the
                // setup screen.
                if (numbercode.startsWith("http://") || numbercode.startsWith("https://")) {
                    Map<String, String> mapValue = QrcodeParseUtils.getSNMessage(numbercode);
                    String qrcodes = "";
                    if (mapValue != null) {
                        qrMapValue = mapValue;
                        if (mapValue.containsKey("qrcode")) {
                            qrcode = mapValue.get("qrcode");
                        }
                        if (mapValue.containsKey("custom")) {
                            custom = mapValue.get("custom");
                        }
                        if (mapValue.containsKey("mac")) {
                            mac = mapValue.get("mac");
                        }
                        // If the gateway parser consumes the code, this screen does nothing more
                        // and leaves the camera stopped.
                        if (QrcodeParseUtils.parseGateWay(context, qrcode)) {
                            return;
                        }
                        // A value shorter than 11 characters leaves qrcodes empty, so it falls
                        // through to the failure toast below.
                        if (qrcode.length() >= 11) {
                            qrcodes = qrcode.substring(0, 11);
                        }
                        if (qrcodes.length() == 11 && checkMiotQRCode(qrcodes)) {
                            httpQrcode(qrcodes);
                            return;
                        }

                    }
                    // Reached when the URL had no parseable query, or its code failed the length
                    // or check-character test.
                    ToastUtil.alert(MmwScanDeviceActivity.this, MmwScanDeviceActivity.this.getString(R.string.t_capture_fail_code));
                    scanQrcode();
                } else if (QrcodeParseUtils.parseHKIPC(context, numbercode)
                        || QrcodeParseUtils.parseGateWay(context, numbercode)) {
                    // 已由解析工具处理
                } else if (numbercode.contains("&mac=")) {
                    // In "code&mac=..." text, the part before "&mac=" must itself be a valid
                    // 11-character code; the full text is kept in qrcode.
                    String[] qrCode = numbercode.split("&mac=");
                    if (qrCode[0].length() == 11 && checkMiotQRCode(qrCode[0])) {
                        qrcode = numbercode;
                        httpQrcode(qrCode[0].toString());
                    } else {
                        ToastUtil.alert(MmwScanDeviceActivity.this, MmwScanDeviceActivity.this.getString(R.string.t_capture_fail_code));
                        scanQrcode();
                    }
                } else if (numbercode.contains("&plt")) {
                    // In "&plt" text, the first '&'-separated segment is the code. The whole text
                    // is also parsed into qrMapValue for later screens.
                    String[] qrCode = numbercode.split("&");
                    if (qrCode[0].length() == 11 && checkMiotQRCode(qrCode[0])) {
                        qrcode = numbercode;
                        Map<String, String> mapValue = QrcodeParseUtils.getSNMessage(numbercode);
                        qrMapValue = mapValue;
                        httpQrcode(qrCode[0].toString());
                    } else {
                        ToastUtil.alert(MmwScanDeviceActivity.this, MmwScanDeviceActivity.this.getString(R.string.t_capture_fail_code));
                        scanQrcode();
                    }
                } else {
                    // Bare text longer than 26 characters is accepted when its first 11 characters
                    // form a valid code; the full text is kept in qrcode.
                    if (numbercode.length() > 26) {
                        String qrCode = numbercode.substring(0, 11);
                        if (qrCode.length() == 11 && checkMiotQRCode(qrCode)) {
                            if (qrCode.substring(8, 9).equals("5")) {
                                qrcode = numbercode;
                                httpQrcode(qrCode.toString());
                            } else {
                                qrcode = numbercode;
                                httpQrcode(qrCode.toString());
                            }
                        } else {
                            ToastUtil.alert(MmwScanDeviceActivity.this, MmwScanDeviceActivity.this.getString(R.string.t_capture_fail_code));
                            scanQrcode();
                        }
                    } else {
                        // Other bare text must be exactly 11 characters, so lengths 12 to 26 are
                        // always rejected.
                        if (numbercode.length() == 11 && checkMiotQRCode(numbercode)) {
                            qrcode = numbercode;
                            httpQrcode(numbercode.toString());
                        } else {
                            ToastUtil.alert(MmwScanDeviceActivity.this, MmwScanDeviceActivity.this.getString(R.string.t_capture_fail_code));
                            scanQrcode();
                        }
                    }
                }
            } catch (Exception e) {
                ToastUtil.alert(MmwScanDeviceActivity.this, MmwScanDeviceActivity.this.getString(R.string.t_capture_fail_code));
                scanQrcode();
            }
        } else {
            // Return-result mode: the raw decoded text goes back under the "data" extra.
            Intent intent = new Intent();
            intent.putExtra("data", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    //扫码
    private void scanQrcode() {
        // The null check lets restarts from server callbacks run without error after the view is
        // gone.
        if (mZXingView != null) {
            mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
            mZXingView.startSpotAndShowRect();
            mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
        }
    }

    //停止扫码
    private void stopQrcode() {
        if (mZXingView != null) {
            mZXingView.stopCamera();
        }
    }

    /**
     * The parameter is always the 11-character code and shadows the field, which keeps the full
     * text. Characters 0-3 give kindId and 4-7 give modelId, with leading zeros dropped by
     * parseInt. Character 8 gives fcMode, except models 284 and 285, which are forced to "1".
     * Example: a code starting "00030284" yields kindId "3", modelId "284" and fcMode "1".
     */
    private void httpQrcode(String qrcode) {
        Map<String, Object> body = new HashMap<>();
        kindId = String.valueOf(Integer.parseInt(qrcode.substring(0, 4)));
        modelId = String.valueOf(Integer.parseInt(qrcode.substring(4, 8)));
        if (modelId.equals("284") || modelId.equals("285")){
            fcMode = "1";
        }else {
            fcMode = qrcode.substring(8, 9);
        }
        body.put("kindId", kindId);
        body.put("modelId", modelId);
        body.put("fcMode", fcMode);
        body.put("cuId", sharedPreferencesUtil.getCu().getId());
        body.put("QRCode", qrcode);
        // The language setting value 1 maps to "ch"; any other value maps to "en".
        body.put("lang", sharedPreferencesUtil.getLanguage() == 1 ? "ch" : "en");
        // The dialog shown here is dismissed in parseQRCodeRes, which the presenter calls with the
        // reply.
        showDialog();
        mPresenter.parseQRCode(body);
    }

    /**
     * 校验设备二维码的校验位
     */
    private boolean checkMiotQRCode(@NonNull String qrcode) {
        // The character at index 10 must equal the check character that getLastIDNum computes from
        // the first 10. Text shorter than 11 characters makes substring throw, which yields false.
        // For longer text, only the first 11 characters are examined.
        boolean bool = false;
        try {
            //二维码第11位为校验位 前10位为内容
            String ll = qrcode.substring(10, 11);
            String content = qrcode.substring(0, 10);
            Character ss = MmwParseUartUtils.getLastIDNum(content);
            bool = ll.equals(String.valueOf(ss));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    @Override
    protected void onStop() {
        // Releases the camera whenever the screen is hidden. onResume starts it again.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // On a fresh launch onStart has already started the camera, so both onStart and onResume
        // start it.
        if (mZXingView != null) {
            mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
            mZXingView.startSpotAndShowRect();
            mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
        }
        super.onResume();
    }

    /**
     * 震动
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Gives a 100 ms buzz to confirm that a code was read.
        vibrator.vibrate(100);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        String tipText = mZXingView.getScanBoxView().getTipText();
        // The dark-light hint is appended once, guarded by the contains check. When light returns,
        // the tip is cut at the hint's first occurrence, so any text after it is dropped too.
        String ambientBrightnessTip = context.getResources().getString(R.string.scan_device_open_lignt);
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * 解析二维码
     */
    @Override
    public void parseQRCodeRes(int errorCode, String errorMessage, final String data) {
        // errorCode other than 1 means the request itself failed. A reply whose own code is not
        // "1" shows the server's message. Both cases restart scanning.
        dissMessDialog();
        if (errorCode != 1) {
            ToastUtil.alert(context, getString(R.string.t_scan_parse_qrcode));
            scanQrcode();
            return;
        }
        if (!MmwWebServiceCode.getWebServiceErrorCode(data).equals("1")) {
            scanQrcode();
            ToastUtil.alert(context, MmwWebServiceCode.getErrorMessage(context, MmwWebServiceCode.getWebServiceErrorCode(data), data));
        } else {
            // Data from the reply is combined with the fields captured during the scan, so the
            // next screen gets the full scanned text, mode, custom, mac and query map.
            MmwQrcode device = HomeUtils.getQrcode(data);
            //二维码配网模式
            device.setmCode(fcMode);
            device.setQrcode(qrcode);
            device.setCustom(custom);
            device.setMac(mac);
            if (qrMapValue != null) {
                device.setMapValue(qrMapValue);
            }
            // A non-empty result list, anything other than "" or "[]", always goes to
            // MmwRestoreActivity, whatever the mode.
            if (!TextUtils.isEmpty(device.getResult()) && !device.getResult().equals("[]")) {
                MmwDevice mmwDevice = new MmwDevice();
                mmwDevice.setMmwQrcode(device);
                IntentUtils.startSmartIntent(this, mmwDevice, MmwRestoreActivity.class);
            } else {
                // With an empty result, only modes 5, A, 6, 7 or model 554 can continue. Mode 5
                // with text longer than 11 characters goes to MmwConfigingNewActivity. Models 676,
                // 683 or 554, or modes 6 and 7, go to MmwRestoreActivity. The remaining cases,
                // such as mode A or a plain 11-character mode 5 code, go to
                // MmwConfigNetNewActivity.
                if (fcMode.equals("5") || fcMode.equals("A") || modelId.equals("554") || fcMode.equals("6") || fcMode.equals("7")) {
                    MmwDevice mmwDevice = new MmwDevice();
                    mmwDevice.setMmwQrcode(device);
                    if (qrcode.length() > 11 && fcMode.equals("5")) {
                        IntentUtils.startSmartIntent(this, mmwDevice, MmwConfigingNewActivity.class);
                        return;
                    }
                    if(modelId.equals("676") || modelId.equals("683") || modelId.equals("554") || fcMode.equals("6") || fcMode.equals("7")){
                        IntentUtils.startSmartIntent(this, mmwDevice, MmwRestoreActivity.class);
                        return;
                    }
                    IntentUtils.startSmartIntent(this, mmwDevice, MmwConfigNetNewActivity.class);
                } else {
                    ToastUtil.alert(context, getString(R.string.t_mmw_scan_qrcode_list_error));
                    scanQrcode();
                }

            }
        }
    }

    @Override
    public void parseKindOrModelRes(int errorCode, String errorMessage, String data) {

    }

    /**
     * The xUtils annotation binds this one handler to the back link, gallery button,
     * manual-confirm button and flashlight row.
     */
    @Event(value = {R.id.scan_config_title_back_ll,
            R.id.first_config_title_tv_right_phone,
            R.id.fragment_scan_device_bottom_btn_sure_1,
            R.id.scan_rl_light_switch
    }, type = View.OnClickListener.class)
    private void onLightSwitch(View view) {
        switch (view.getId()) {
            case R.id.scan_config_title_back_ll:
                finishAct();
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            case R.id.first_config_title_tv_right_phone:
                // Both branches open the image picker with request code 8001, which
                // onActivityResult handles. When the storage permission is missing, the picker
                // opens from the permission manager's openPermission callback.
                if (PermissionUtils.checkPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent innerIntent = new Intent();
                    innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    innerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(innerIntent, 8001);
                } else {
                    PermissionManager.getInstance().openPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new PermissionManager.PermissionOnListener() {
                                @Override
                                public void grantedPermission(Permission permission) {
                                }

                                @Override
                                public void openPermission() {
                                    Intent innerIntent = new Intent();
                                    innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    innerIntent.setAction(Intent.ACTION_GET_CONTENT);
                                    MmwScanDeviceActivity.this.startActivityForResult(innerIntent, 8001);
                                }
                            });
                }
                break;
            case R.id.fragment_scan_device_bottom_btn_sure_1:
                // An 11-character entry that fails the check character is rejected at once. Other
                // lengths are judged only by QrcodeParseUtils.isCheckQrcode.
                String result = et_code.getText().toString();
                if (result.length() == 11 && !checkMiotQRCode(result)) {
                    scanQrcode();
                    ToastUtil.alert(context, getString(R.string.t_scan_device_qrcode_error));
                    return;
                }
                if (QrcodeParseUtils.isCheckQrcode(result)) {
                    AndroidSoftkeyboardUtils.hideSoftInputWindow(this);
                    // Typed codes carry no custom, mac or query values, so those fields are
                    // cleared before the request.
                    qrcode = result;
                    custom = "";
                    mac = "";
                    qrMapValue = null;
                    httpQrcode(result.toString());
                } else {
                    scanQrcode();
                    ToastUtil.alert(context, getString(R.string.t_scan_device_qrcode_error));
                }
                break;
            case R.id.scan_rl_light_switch:
                // The drawable level records the flash state: 0 means off and 1 means on, so each
                // tap toggles both the icon and the flashlight.
                if (light_switch.getDrawable() != null) {
                    if (light_switch.getDrawable().getLevel() == 0) {
                        light_switch.getDrawable().setLevel(1);
                        mZXingView.openFlashlight(); // 打开闪光灯
                    } else {
                        light_switch.getDrawable().setLevel(0);
                        mZXingView.closeFlashlight(); // 关闭闪光灯
                    }
                }
                break;
            default:
                break;
        }
    }

    // 监听返回按钮的方法，重写onBackPressed()
    @Override
    public void onBackPressed() {
        // Uses the same finish and slide-out animation as the title back link.
        finishAct();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful pick from the 8001 gallery request with data is decoded. The image
        // path is resolved and passed to decodeQRCode, whose result arrives through the delegate
        // set in onCreate. A failure to resolve or decode the image shows the gallery error toast.
        if (requestCode == 8001 && resultCode == RESULT_OK && data != null) {
            getContentResolver();
            // 照片的原始资源地址
            Uri originalUri = data.getData();

            try {
                String path = MBitmapUtils.getPath(context, originalUri);
                mZXingView.decodeQRCode(path);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.alert(context, context.getString(R.string.t_capture_input_code_xc_error));
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
