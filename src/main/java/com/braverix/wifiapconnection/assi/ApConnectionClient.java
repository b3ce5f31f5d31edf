package com.braverix.wifiapconnection.assi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lanvirel.android.smarthome.utils.NetworkUtils;
import com.lanvirel.android.smarthome.utils.ObjectUtils;
import com.lanvirel.android.smarthome.wifi.WifiAdmin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * 助手端：the phone's side of the box's hotspot configuration. It joins the box's open hotspot,
 * gives the box the router's name and password over TCP (port 8300 of the hotspot's gateway, the
 * box) and returns the box's answer.
 */
public class ApConnectionClient {
    public static final String SEPARATOR = "#_@#!";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final Context context;
    private final WifiAdmin wifiAdmin;

    public ApConnectionClient(Context context) {
        this.context = context.getApplicationContext();
        this.wifiAdmin = new WifiAdmin(context);
    }

    /** the network the phone is on now, without quotes */
    public String currentSsid() {
        return ObjectUtils.unquote(wifiAdmin.getSSID());
    }

    /** joins the open network ssid (the box's hotspot) or a saved one (the router) */
    public boolean connectWifi(String ssid) {
        return wifiAdmin.getConfigurationIndexBySSID(ssid) >= 0
                ? wifiAdmin.connectConfiguration(wifiAdmin.getConfigurationIndexBySSID(ssid))
                : wifiAdmin.connectOpenNetwork(ssid);
    }

    /** sends "ssid#_@#!password" and returns the box's one-line answer */
    public String sendWifiInfo(String ssid, String password) throws IOException {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String box = NetworkUtils.getIpAddress(wifiManager.getDhcpInfo().gateway);
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(box, 8300), 5000);
            socket.setSoTimeout(30000);
            OutputStream out = socket.getOutputStream();
            out.write((ssid + SEPARATOR + (TextUtils.isEmpty(password) ? "" : password) + "\n").getBytes(UTF8));
            out.flush();
            String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF8)).readLine();
            return answer == null ? "" : answer.trim();
        } finally {
            socket.close();
        }
    }
}
