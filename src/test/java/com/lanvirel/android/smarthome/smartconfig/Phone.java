/*
 * Holds the phone-side helpers shared by the provisioning tests: the Robolectric application and
 * its Wi-Fi manager, permission grants, and a way to put the phone on a Wi-Fi network. It also
 * offers a poll that runs the paused main looper, and Results, a recorder of MSmartConfigReceiver
 * calls that find and has query by code and message.
 */
package com.lanvirel.android.smarthome.smartconfig;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.lanvirel.android.smarthome.callback.MSmartConfigReceiver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The phone side of the provisioning tests: its Wi-Fi, its main thread, a result recorder. */
final class Phone {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    static void grantWifiPermissions() {
        // Grants the four Wi-Fi, network and location permissions on the application's shadow.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /** the phone is now on ssid (address 127.0.0.1) and the system says so */
    @SuppressWarnings("deprecation")
    static void joinWifi(String ssid, String bssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast alone only queues delivery; idling the main looper runs the receivers
        // before joinWifi returns.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** runs the main thread until condition holds, failing after ms of real time */
    static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        // The deadline is wall-clock time, not the looper's clock. Each round idles the main
        // looper so posted work runs, checks the condition, then sleeps 20 ms to let background
        // threads move. With ms of 0 or less the loop never runs and the call fails at once; an
        // exception from the condition propagates.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in " + ms + " ms");
    }

    /** every mSmartConfig / mSmartConfigToastError call, in order */
    static class Results implements MSmartConfigReceiver {
        /**
         * Each entry is {code, message, map}, in call order.
         */
        final List<Object[]> calls = new CopyOnWriteArrayList<>();

        @Override
        public void mSmartConfig(int errorCode, String message, Map<String, Object> mapValue) {
            calls.add(new Object[]{errorCode, message, mapValue});
        }

        @Override
        public void mSmartConfigToastError(int errorCode, String message, Map<String, Object> mapValue) {
            // Stored with message "toast" whatever the text, so find(40, "toast") matches any
            // toast with that code.
            calls.add(new Object[]{errorCode, "toast", mapValue});
        }

        @Override
        public void mSmartConfigProgress(int progress) {
        }

        /** the map of the first call with this code and message, or null */
        @SuppressWarnings("unchecked")
        Map<String, Object> find(int code, String message) {
            for (Object[] call : calls) {
                // call[0] is a boxed Integer, so equals(code) compares values after autoboxing. A
                // recorded null map becomes an empty map, so null here only ever means no matching
                // call.
                if (call[0].equals(code) && call[1].equals(message)) return call[2] == null ? new java.util.HashMap<String, Object>() : (Map<String, Object>) call[2];
            }
            return null;
        }

        /**
         * Wraps find for waitFor, which re-evaluates it on every poll.
         */
        Callable<Boolean> has(final int code, final String message) {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return find(code, message) != null;
                }
            };
        }
    }
}
