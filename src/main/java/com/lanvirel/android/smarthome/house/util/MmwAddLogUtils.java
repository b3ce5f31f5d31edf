/*
 * Builds a provisioning log as one JSON string with single quotes, and turns provisioning error
 * codes into localized messages. sendpalteformInfo reads the connected Wi-Fi from WifiManager and
 * looks up that network's frequency and security in the scan results. It passes a one-line summary
 * to getPhoneInfo, which nests phone, app, Wi-Fi, result and stored-location maps into one Gson
 * object. getConfigErrorMsg returns a short message for each code, while getConfigReportErrorMsg
 * returns a detailed one with MAC or model values filled in. checkPermission and getVersionName
 * are standalone helpers.
 */
package com.lanvirel.android.smarthome.house.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.brivono.result.BDLocResult;
import com.lanvirel.android.smarthome.house.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MmwAddLogUtils {
    /**
     * 收集当前wifi、手机及配网结果信息，生成配网日志字符串
     */
    public String sendpalteformInfo(@NonNull Context context,
                                    String routeName,
                                    String routePass,
                                    String qrcode,
                                    String failCode,
                                    String code,
                                    String mac,
                                    @NonNull String type,
                                    String errorMsg) {

        String wifi_info;
        // If no scan result matches the connected SSID, Frequency stays 0 and encryption stays "",
        // so the summary reports "Frequency:0" and an empty encryption.
        int Frequency = 0;
        String encryption = "";

        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String tempssid = wifiInfo.getSSID();

        // WifiInfo.getSSID wraps a readable SSID in double quotes, so the substring strips the
        // first and last characters, for example "\"HomeNet\"" becomes HomeNet. Requiring a length
        // above 2 ensures at least one character is left.
        if (tempssid != null && tempssid.length() > 2) {
            String ssid = tempssid.substring(1, tempssid.length() - 1);
            List<ScanResult> mlist = mWifiManager.getScanResults();
            // The first scan result with the same SSID wins and the loop stops. With several
            // access points sharing one name, only that first one's band and security are
            // reported.
            for (ScanResult sr : mlist) {
                if (sr.SSID.equals(ssid)) {
                    /** 频率 */
                    Frequency = sr.frequency;
                    /** 网络加密类型 */
                    encryption = sr.capabilities;
                    break;
                }
            }
        }

        // Capabilities are reduced to wpa, wep or no, with WPA checked first. For example,
        // "[WPA2-PSK-CCMP][ESS]" becomes "wpa", and the summary then reads like "RSSI:-55,Link
        // speed:72,Frequency:2437,encryption:wpa". An empty value is left as "".
        if (!TextUtils.isEmpty(encryption)) {
            if (encryption.contains("WPA") || encryption.contains("wpa"))
                encryption = "wpa";
            else if (encryption.contains("WEP") || encryption.contains("wep"))
                encryption = "wep";
            else
                encryption = "no";
        }

        /** 接收信号强度指示 */
        wifi_info = ("RSSI:" + wifiInfo.getRssi() + ",")
                /** 链接速度 */
                + "Link speed:" + wifiInfo.getLinkSpeed() + ","
                + "Frequency:" + Frequency + ","
                + "encryption:" + encryption;

        String log="";

        // Types "0" to "4" pass failCode through to getPhoneInfo as its cancelCode. Any other type
        // passes "", so the log's cancelCode is empty whatever the code.
        if (type.equals("0")||type.equals("1")||type.equals("2")||type.equals("4")){
            log = getPhoneInfo(context, routeName, routePass, qrcode, wifi_info, code, mac, failCode, errorMsg);
        }else if(type.equals("3")){
            log = getPhoneInfo(context, routeName, routePass, qrcode, wifi_info, code, mac, failCode, errorMsg);
        }else {
            log = getPhoneInfo(context, routeName, routePass, qrcode, wifi_info, code, mac, "", errorMsg);
        }

        return log;
    }

    /**
     * phoneInfo is assigned only after the full object is serialized. Any exception inside the
     * try, such as a code that is not an integer, makes the method return "".
     */
    private String getPhoneInfo(Context context,
                                String routeName,
                                String routePass,
                                String qrcode,
                                String wifi_INFO,
                                String code,
                                String mac,
                                String cancelCode,
                                String errorMsg) {
        DisplayMetrics dm = new DisplayMetrics();
        // Screen metrics are filled only when the context is an Activity. Otherwise width and
        // height stay 0 and resolution reads "0* 0".
        if (context instanceof Activity)
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        String strPM;
        strPM = dm.widthPixels + "* " + dm.heightPixels;
        String phoneInfo = "";
        try {
            /**
             * 手机相关信息
             */
            Map<String, Object> phone_info = new HashMap<>();
            /**
             * app相关信息
             */
            Map<String, Object> app_info = new HashMap<>();
            /**
             * wifi相关信息
             */
            Map<String, Object> wifi_info = new HashMap<>();
            Map<String, Object> config_message = new HashMap<>();
            Map<String, Object> location = new HashMap<>();

            Map<String, Object> HashMap = new HashMap<>();

            /** 手机型号 */
            phone_info.put("model", Build.MODEL);
            /** sdk版本 */
            phone_info.put("SDK", Build.VERSION.SDK);
            /** 手机品牌 */
            phone_info.put("brand", Build.BRAND);
            /** 编译标签 */
            phone_info.put("tags", Build.TAGS);
            /** 分辨率 */
            phone_info.put("resolution", strPM);

            phone_info.put("versionRelease", Build.VERSION.RELEASE);

            wifi_info.put("routeInfo", wifi_INFO);
            wifi_info.put("routeName", routeName);
            // The real password is never written to the log. A non-empty password is replaced by
            // six asterisks, and an empty or null one by "".
            wifi_info.put("routePass", TextUtils.isEmpty(routePass) ? "" : "******");

            /** app版本号 */
            app_info.put("appVersion", getVersionName(context));

            app_info.put("appName", context.getResources().getString(R.string.app_name));
            app_info.put("mlQrcode", qrcode);

            config_message.put("mac", mac);
            config_message.put("resultCode", code);
            // A result code of "1" is treated as success and its errorMsg is blanked. Every other
            // code keeps the caller's message.
            config_message.put("errorMsg", "1".equals(code) ? "" : errorMsg);

            // A null or non-numeric code makes parseInt throw. The catch below then swallows it
            // and the whole log comes back as "".
            int intCode = Integer.parseInt(code);

            // cancelCode is kept only for these five codes, which all end in 100. Every other code
            // logs it as "".
            if (intCode == 10100 || intCode == 11100 || intCode == 12100 || intCode == 13100 || intCode == 14100)
                config_message.put("cancelCode", cancelCode);
            else
                config_message.put("cancelCode", "");

            // When no location is stored, longitude, latitude and address are each logged as ""
            // rather than omitted.
            BDLocResult loction = SharedPreferencesUtil.getInstance(context).getLocation();
            location.put("longitude", loction == null ? "" : loction.getLontitude());
            location.put("latitude", loction == null ? "" : loction.getLatitude());
            location.put("address", loction == null ? "" : loction.getAddr());

            HashMap.put("client", "ANDROID");
            HashMap.put("username", SharedPreferencesUtil.getInstance(context).getCu().getName());
            HashMap.put("app_info", app_info);
            HashMap.put("wifi_info", wifi_info);
            HashMap.put("time", getStrTime());
            HashMap.put("phone_info", phone_info);
            HashMap.put("config_message", config_message);
            HashMap.put("location", location);

            Gson gson = new Gson();
            // All double quotes are turned into single quotes, including any inside values. For
            // example, {"client":"ANDROID"} becomes {'client':'ANDROID'}.
            phoneInfo = gson.toJson(HashMap).replaceAll("\"", "'");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneInfo;
    }

    /**
     * 将系统时间格式化成自己想要的格式
     *
     * @return String 返回类型
     */
    @Nullable
    private String getStrTime() {
        // A new formatter is created on each call. It uses the default locale and time zone, and
        // the pattern has literal Chinese unit characters between the fields.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取版本名称
     *
     * @param context 上下文
     * @return 版本名称 String 返回类型
     */
    public static String getVersionName(@NonNull Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            // Reads versionName for this app's own package. If the lookup fails, the method
            // returns "".
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 配网错误提示
     */
    @NonNull
    public static String getConfigErrorMsg(@NonNull Context context, @NonNull String type, int errorCode) {
        String msg = "";
        // An empty type or "-1" returns "" straight away, without looking at the code.
        if (TextUtils.isEmpty(type) || "-1".equals(type) || "1".equals(errorCode))
            return msg;

        // Many codes share one of five messages. For example, 12040 and 14060 both give
        // config_failure_1, while 10010 gives config_failure_ap_unconnected. Any unlisted code
        // returns "".
        switch (errorCode) {
            case 10010:
                msg = context.getString(R.string.config_failure_ap_unconnected);
                break;
            case 11020:
            case 12020:
            case 13020:
            case 14020:
            case 11120:
                msg = context.getString(R.string.config_failure_4);
                break;
            case 11130:
            case 12130:
            case 13130:
            case 14130:
                msg = context.getString(R.string.config_failure_3);
                break;
            case 11030:
            case 11040:
            case 11050:
            case 11060:
            case 12030:
            case 12040:
            case 12050:
            case 12060:
            case 13030:
            case 13040:
            case 13050:
            case 13060:
            case 14030:
            case 14040:
            case 14050:
            case 14060:
                msg = context.getString(R.string.config_failure_1);
                break;
            case 10090:
            case 11010:
            case 12010:
            case 13090:
            case 14010:
            case 11070:
            case 11080:
            case 12070:
            case 12080:
            case 14070:
            case 14080:
            case 13110:
                msg = context.getString(R.string.config_failure_2);
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * 配网错误 信息
     */
    public static String getConfigReportErrorMsg(@NonNull Context context,
                                                 @NonNull String type,
                                                 int errorCode,
                                                 String qrCodeModelId,
                                                 String deviceModelId,
                                                 String mac,
                                                 String configMac) {

        String msg = "";
        // Same guard as getConfigErrorMsg: an empty type or "-1" means no message.
        if (TextUtils.isEmpty(type) || "-1".equals(type) || "1".equals(errorCode))
            return msg;

        switch (errorCode) {
            case 10010:
                msg = context.getString(R.string.config_failure_ap_unconnected);
                break;
            case 11020:
            case 12020:
            case 13020:
            case 14020:
            case 11120:
                // The two MAC values are joined with a line break. The result reads as the first
                // string plus mac, then ";\n", then the second string plus configMac.
                msg = context.getString(R.string.config_failure_mac_not_same_1) + mac + ";\n" + context.getString(R.string.config_failure_mac_not_same_2) + configMac;
                break;
            case 11030:
            case 12030:
            case 13030:
            case 14030:
                // All four model groups from 11030 to 14060 build the same text, and only the
                // embedded code differs. For example, 13050 gives the first string, then
                // "(code:13050)", then deviceModelId and qrCodeModelId, each after its label
                // string.
                msg = context.getString(R.string.config_failure_model_not_same_1) + "(code:" + errorCode + ")" + context.getString(R.string.config_failure_model_not_same_2) + deviceModelId + context.getString(R.string.config_failure_model_not_same_3) + qrCodeModelId;
                break;
            case 11040:
            case 12040:
            case 13040:
            case 14040:
                msg = context.getString(R.string.config_failure_model_not_same_1) + "(code:" + errorCode + ")" + context.getString(R.string.config_failure_model_not_same_2) + deviceModelId + context.getString(R.string.config_failure_model_not_same_3) + qrCodeModelId;
                break;
            case 11050:
            case 12050:
            case 13050:
            case 14050:
                msg = context.getString(R.string.config_failure_model_not_same_1) + "(code:" + errorCode + ")" + context.getString(R.string.config_failure_model_not_same_2) + deviceModelId + context.getString(R.string.config_failure_model_not_same_3) + qrCodeModelId;
                break;
            case 11060:
            case 12060:
            case 13060:
            case 14060:
                msg = context.getString(R.string.config_failure_model_not_same_1) + "(code:" + errorCode + ")" + context.getString(R.string.config_failure_model_not_same_2) + deviceModelId + context.getString(R.string.config_failure_model_not_same_3) + qrCodeModelId;
                break;
            case 11130:
            case 12130:
            case 13130:
            case 14130:
                msg = context.getString(R.string.config_failure_mac_not_same_3);
                break;
            case 10090:
            case 13090:
                // 10090 and 13090 share the setwifiAck message. The next groups split the codes
                // that getConfigErrorMsg merges into config_failure_2.
                msg = context.getString(R.string.config_failure_setwifiAck);
                break;
            case 11010:
            case 12010:
            case 14010:
                msg = context.getString(R.string.config_failure_wifi_error_1) + "\n" + context.getString(R.string.config_failure_wifi_error_2);
                break;
            case 11070:
            case 12070:
            case 14070:
                msg = context.getString(R.string.config_failure_platformAck);
                break;
            case 11080:
            case 12080:
            case 14080:
                msg = context.getString(R.string.config_failure_completeAck);
                break;
            case 13110:
                msg = context.getString(R.string.config_failure_smartconnected);
                break;
            default:
                break;
        }
        return msg;
    }


    /**
     * 检查是否已获得权限，Android 6.0 以上通过反射调用 checkSelfPermission
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // From API 23 on, checkSelfPermission is looked up on Context by reflection and invoked on
        // the given context.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                // Any reflection or invocation failure is reported as not granted.
                result = false;
            }
        } else {
            // Below API 23, the permission is checked through PackageManager against this app's
            // own package name.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }


}
