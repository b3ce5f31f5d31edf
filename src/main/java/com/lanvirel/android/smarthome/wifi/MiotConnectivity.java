/*
 * Registers one BroadcastReceiver for the connectivity-change broadcast and hands each broadcast
 * on to a list of listeners. startMonitoring registers the receiver once and stopMonitoring
 * unregisters it; both are synchronized, so repeated calls do nothing. Listeners can be added or
 * removed at any time, even during a callback, because the list is copy-on-write.
 */
package com.lanvirel.android.smarthome.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners of each connectivity change: whether a network is connected and whether it
 * is ethernet.
 */
public class MiotConnectivity {
    /**
     * Copy-on-write: onReceive iterates over a snapshot, so changes made from inside a callback
     * take effect from the next broadcast.
     */
    private final List<EvrivexConnectivityListener> listeners = new CopyOnWriteArrayList<>();
    private final Context context;
    private Context monitored = null;

    public interface EvrivexConnectivityListener {
        void connectivityChanged(boolean connected, boolean ethernet);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("deprecation")
        public void onReceive(Context ctx, Intent intent) {
            // The state comes from the active network at the moment the broadcast arrives, read
            // through the constructor's context, not from the intent's extras.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            // Never true while disconnected, so listeners always see (false, false) when there is
            // no network.
            boolean ethernet = connected && info.getType() == ConnectivityManager.TYPE_ETHERNET;
            for (EvrivexConnectivityListener listener : listeners) {
                listener.connectivityChanged(connected, ethernet);
            }
        }
    };

    public MiotConnectivity(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    @SuppressWarnings("deprecation")
    public synchronized void startMonitoring(Context ctx) {
        if (monitored == null) {
            // Keeps the context it registered with, so stopMonitoring unregisters through that
            // same context.
            monitored = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
            monitored.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void stopMonitoring() {
        if (monitored != null) {
            monitored.unregisterReceiver(receiver);
            monitored = null;
        }
    }

    public void registerListener(EvrivexConnectivityListener listener) {
        // Stops one listener from being added twice and so being called twice for a single change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(EvrivexConnectivityListener listener) {
        listeners.remove(listener);
    }
}
