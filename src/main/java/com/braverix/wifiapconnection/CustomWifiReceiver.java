/*
 * Abstract receiver base holding only an action name and an extra key for broadcasting a connected
 * network's SSID.
 */
package com.braverix.wifiapconnection;

import android.content.BroadcastReceiver;

public abstract class CustomWifiReceiver extends BroadcastReceiver {
	
	/**
	 * 用于当前连上的WIFI名称
	 */
	public static final String WIFI_CONNECTED_ACTION = "WIFI_CONNECTED_ACTION";
	public static final String EXTRA_WIFI_CONNECTED_WIFI_SSID = "EXTRA_WIFI_CONNECTED_WIFI_SSID";
	
}
