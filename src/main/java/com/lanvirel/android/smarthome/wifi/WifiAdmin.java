package com.lanvirel.android.smarthome.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lanvirel.android.smarthome.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi as the configuration screens see it: the network joined now, the scan list
 * and the saved networks.
 */
public class WifiAdmin {
    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean getOpenState() {
        return wifiManager.isWifiEnabled();
    }

    private WifiInfo info() {
        return wifiManager.getConnectionInfo();
    }

    /** as WifiInfo gives it, usually quoted */
    public String getSSID() {
        return info() == null ? "" : info().getSSID();
    }

    public String getBSSID() {
        return info() == null ? "" : info().getBSSID();
    }

    /** MHz */
    public int getfrequency() {
        return info() == null ? 0 : info().getFrequency();
    }

    /** low byte first, as WifiInfo gives it */
    public int getIPAddress() {
        return info() == null ? 0 : info().getIpAddress();
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> getWifiList() {
        List<ScanResult> list = wifiManager.getScanResults();
        return list == null ? new ArrayList<ScanResult>() : list;
    }

    /** index of the saved network named ssid (quoted or not) in the saved list, -1 if none */
    public int getConfigurationIndexBySSID(String ssid) {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (TextUtils.equals(ObjectUtils.unquote(list.get(i).SSID), ObjectUtils.unquote(ssid))) {
                return i;
            }
        }
        return -1;
    }

    /** joins the open network ssid, saving it first if need be */
    public boolean connectOpenNetwork(String ssid) {
        if (getConfigurationIndexBySSID(ssid) < 0) {
            wifiManager.addNetwork(MiotWifiManager.getInstance().setWifiSecurity(ssid, MiotWifiManager.WifiSecurityType.NONE, null));
        }
        return connectConfiguration(getConfigurationIndexBySSID(ssid));
    }

    /** joins the saved network at index; false for an index out of the list */
    public boolean connectConfiguration(int index) {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null || index < 0 || index >= list.size()) {
            return false;
        }
        return wifiManager.enableNetwork(list.get(index).networkId, true);
    }
}
