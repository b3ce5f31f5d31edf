/*
 * Sets the active network through the Robolectric ConnectivityManager shadow. It then reads
 * NetworkHelper's two answers: a number (10 for Wi-Fi, 4 for LTE, 0 when not connected) and a
 * state string.
 */
package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network kind the screens pass to the pages (0 none, 10 Wi-Fi, 2..5 mobile generation) and
 * the state the add-device flow checks before Wi-Fi provisioning.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class NetworkHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each connect call replaces the active network, so the three checks run in sequence against
     * one context.
     */
    @Test
    public void kindOfTheActiveNetwork() {
        connect(ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals(10, NetworkHelper.isConnected(context));
        assertEquals("wifi_enable", NetworkHelper.judgeMobileNetState1(context));

        // LTE maps to generation 4.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertEquals(4, NetworkHelper.isConnected(context));
        assertEquals("mobile_enable", NetworkHelper.judgeMobileNetState1(context));

        // A disconnected EDGE network counts as no network (0), and the state string reads
        // other_unable instead of a mobile one.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, false);
        assertEquals(0, NetworkHelper.isConnected(context));
        assertEquals("other_unable", NetworkHelper.judgeMobileNetState1(context));
    }

    /**
     * Both the detailed state and the plain state follow the connected flag. The true argument
     * marks the network as available.
     */
    private void connect(int type, int subType, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subType, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
