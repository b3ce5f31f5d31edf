package com.lanvirel.android.smarthome.house.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Input rules, the app's signature, location switch, click spacing and starting other apps.
 */
public class ResourceHelper {

    private static long lastClickTime = 0;

    /** true when at least ms have passed since the last call, i.e. the click may go ahead */
    public static synchronized boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        boolean allowed = now - lastClickTime >= ms;
        lastClickTime = now;
        return allowed;
    }

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isMobileNO(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /** 6 to 16 letters and digits. */
    public static boolean isPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /** A MAC address written as six hex pairs joined by ':' or '-'. */
    public static boolean isMac(String text) {
        return text != null && text.matches("([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}");
    }

    /** Whether location services (GPS or network location) are switched on. */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** SHA1 of the app's signing certificate as "AB:CD:...", or "" when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String SHA1(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens another installed app: the given activity of the package, or its launcher screen when
     * no class is named. Nothing happens when the app is not installed.
     */
    public static void doStartApplicationWithPackageName(Context context, String packageName, String className) {
        PackageManager pm = context.getPackageManager();
        Intent intent;
        if (TextUtils.isEmpty(className)) {
            intent = pm.getLaunchIntentForPackage(packageName);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, className));
        }
        if (intent == null || intent.resolveActivity(pm) == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
