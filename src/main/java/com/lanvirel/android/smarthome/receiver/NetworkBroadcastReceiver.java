/*
 * Passes each connectivity change to the single static NetworkCallBack, telling it whether a
 * network is connected and whether that network is Wi-Fi.
 */
package com.lanvirel.android.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvirel.android.smarthome.callback.NetworkCallBack;

/**
 * Receives the system's connectivity changes (CONNECTIVITY_CHANGE) and tells the screen in front,
 * which sets itself as networkCallBack when it resumes.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static and shared: the screen in front replaces it, and broadcasts that arrive while it is
     * null are dropped.
     */
    public static NetworkCallBack networkCallBack;

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || networkCallBack == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean alive = info != null && info.isConnected();
        // The Wi-Fi flag is true only when a network is connected and is of type Wi-Fi.
        networkCallBack.networkConnect(alive, alive && info.getType() == ConnectivityManager.TYPE_WIFI);
    }
}
