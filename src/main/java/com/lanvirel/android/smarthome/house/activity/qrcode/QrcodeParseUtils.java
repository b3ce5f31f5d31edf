package com.lanvirel.android.smarthome.house.activity.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvirel.android.ezopen.utils.ParseResult;
import com.lanvirel.android.smarthome.house.activity.GatewaySubDeviceActivity;
import com.lanvirel.android.smarthome.house.activity.MmwRestoreActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.system.DeviceKindManager;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the codes printed on devices. A device code starts with 11 characters: kind (4 digits),
 * model (4 digits), provisioning mode (1), one more character and a check character computed from
 * the first ten; parameters may follow ("&mac=...", "&plt=..."), or the code is the "qrcode"
 * parameter of a URL. Camera labels (EZVIZ: "ys7.com", serial, verify code, type, one a line) and
 * codes of the user's gateways are handled here directly.
 */
public class QrcodeParseUtils {

    /** model of the EZVIZ cameras, added in mode "A" */
    public static final String EZVIZ_MODEL = "317";

    /**
     * The code's parts: "qrcode" (the device code) and each parameter by name ("custom", "mac",
     * ...); null for an empty code.
     */
    public static Map<String, String> getSNMessage(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        String params = code;
        if (code.startsWith("http://") || code.startsWith("https://")) {
            params = Uri.parse(code).getEncodedQuery();
            params = params == null ? "" : params;
        }
        for (String part : params.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), Uri.decode(part.substring(eq + 1)));
            } else if (!part.isEmpty() && !map.containsKey("qrcode")) {
                map.put("qrcode", part);
            }
        }
        return map;
    }

    /**
     * A device code typed in: at least 11 characters, kind and model in digits, and the 11th
     * character the check character of the first ten.
     */
    public static boolean isCheckQrcode(String code) {
        if (code == null || code.length() < 11 || !code.substring(0, 8).matches("\\d{8}")) {
            return false;
        }
        return String.valueOf(MmwParseUartUtils.getLastIDNum(code.substring(0, 10)))
                .equals(String.valueOf(code.charAt(10)));
    }

    /**
     * A speaker bound through its own platform: its code names the platform ("plt"). It needs no
     * provisioning.
     */
    public static boolean isMusicDevice(String code) {
        Map<String, String> map = getSNMessage(code);
        return map != null && !TextUtils.isEmpty(map.get("plt"));
    }

    /**
     * An EZVIZ camera label: opens the reset page of the camera (model 317, mode "A"), the label
     * kept as the device's mac code for the camera steps that follow. True when it was one.
     */
    public static boolean parseHKIPC(Context context, String code) {
        if (code == null || !code.trim().split("[\r\n]+")[0].contains("ys7.com")) {
            return false;
        }
        Map<String, String> label = new ParseResult(context).parsResult(code);
        if (TextUtils.isEmpty(label.get("SerialNo")) || TextUtils.isEmpty(label.get("mSerialVeryCodeStr"))) {
            return false;
        }
        MmwQrcode qrcode = new MmwQrcode();
        qrcode.setModelId(EZVIZ_MODEL);
        qrcode.setmCode("A");
        qrcode.setQrcode(label.get("SerialNo"));
        MmwDevice device = new MmwDevice();
        device.setMacCode(code);
        device.setMmwQrcode(qrcode);
        IntentUtils.startSmartIntent((Activity) context, device, MmwRestoreActivity.class);
        return true;
    }

    /**
     * The code of one of the user's own gateways (its device id): opens the gateway's sub-device
     * page, to add devices to it. True when it was one.
     */
    public static boolean parseGateWay(Context context, String code) {
        if (TextUtils.isEmpty(code) || !code.matches("\\d+")) {
            return false;
        }
        String cuId = SharedPreferencesUtil.getInstance(context).getCu().getId();
        List<Map<String, String>> gateways = DeviceKindManager.getInstance().getPuList(cuId, code);
        if (gateways.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(context, GatewaySubDeviceActivity.class);
        intent.putExtra("puId", code);
        intent.putExtra("name", gateways.get(0).get("name"));
        context.startActivity(intent);
        return true;
    }
}
