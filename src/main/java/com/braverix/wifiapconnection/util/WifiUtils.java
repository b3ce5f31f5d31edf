/*
 * Starts a scan, then looks for an exact, case-sensitive SSID match in the adapter's current list,
 * returning at the first hit.
 */
package com.braverix.wifiapconnection.util;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.lanvirel.android.smarthome.wifi.WifiAdmin;

public class WifiUtils {

    /** true when a fresh scan lists a network named ssid */
    public static boolean searchWifi(Context context, String ssid) {
        WifiAdmin wifiAdmin = new WifiAdmin(context);
        wifiAdmin.startScan();
        for (ScanResult result : wifiAdmin.getWifiList()) {
            // The scan's SSID is compared as given, so a name with surrounding quotes does not
            // match.
            if (ssid.equals(result.SSID)) {
                return true;
            }
        }
        return false;
    }
}
