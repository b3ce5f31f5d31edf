/*
 * Receives system Wi-Fi broadcasts and only reports them. Radio on/off changes are printed to
 * standard output, and connection state changes are logged under the "info" tag. Nothing is stored
 * or forwarded, so no state is kept between calls.
 */
package com.braverix.wifiapconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

/**
 * 全局监听wifi状态的广播接收器
 */
public class GlobalWifiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// A missing state extra defaults to disabled, so it prints as Wi-Fi switched off. The
			// enabling and disabling states in between print nothing.
			int wifistate = intent.getIntExtra("wifi_state",
					WifiManager.WIFI_STATE_DISABLED);
			if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
				System.out.println("系统关闭wifi");
			} else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
				System.out.println("系统开启wifi");
			}
		}
		/**
		 *显示网络连接状态 
		 */
		else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				State state = networkInfo.getState();
				switch (state) {
				case CONNECTED:
					Log.i("info", NetworkInfo.State.CONNECTED.toString());
					break;

				case DISCONNECTED:
					Log.i("info", NetworkInfo.State.DISCONNECTED.toString());
					break;

				case UNKNOWN:
					Log.i("info", NetworkInfo.State.UNKNOWN.toString());
					break;

				// The remaining states, such as connecting, disconnecting or suspended, land here
				// and are not logged.
				default:
					break;
				}
			}
		}
	}

}
