/*
 * Checks SoftAP provisioning end to end against a StandInDevice, using both the newer engine
 * (MiotNewApSmartConfig) and the older one (Miot_AP_SmartConfig). Each test starts an engine,
 * plays the phone's Wi-Fi moves with joinWifi, waits for the device to receive the UDP steps, then
 * watches for the engine to re-enable the home network. It then joins home and waits for a
 * "success" result in the shared Phone.Results. Both engines are singletons, so tearDown stops
 * them after every test and no session leaks into the next one.
 */
package com.lanvirel.android.smarthome.smartconfig;

import static com.lanvirel.android.smarthome.smartconfig.Phone.app;
import static com.lanvirel.android.smarthome.smartconfig.Phone.joinWifi;
import static com.lanvirel.android.smarthome.smartconfig.Phone.waitFor;
import static com.lanvirel.android.smarthome.smartconfig.Phone.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.util.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInDevice;

/** SoftAP provisioning (QR mode "0"): join the device's AP, UDP steps on 64535, back home. */
@RunWith(RobolectricTestRunner.class)
public class SoftApConfigTest {
    static final String AP = "EvriVexAp_AABBCC";
    static final String HOME = "Home";
    /**
     * The steps are listed with index 2 before 1, yet the test expects SetTime to be received
     * first, so the steps go out in index order. From the assertions, "CodeName=SetTime&ampZone=8"
     * arrives as "CodeName=SetTime&Zone=8&Mac=<mac>". The trailing ";" of the SetWifi content
     * becomes "&" and is followed by the ApId, StaId, StaPd and port fields.
     */
    static final String STEPS = "[{\"index\":\"2\",\"content\":\"CodeName=SetWifi&Enc=3;\",\"contentAck_CodeName\":\"SetWifiAck\",\"contentAck_result\":\"1\"},"
            + "{\"index\":\"1\",\"content\":\"CodeName=SetTime&ampZone=8\",\"contentAck_CodeName\":\"SetTimeAck\",\"contentAck_result\":\"1\"}]";
    private final Phone.Results results = new Phone.Results();
    /**
     * The network id the shadow WifiManager gave the home network; lastEnabled compares against it
     * to see the engine switch back home.
     */
    private int homeId;

    @Before
    public void setUp() throws Exception {
        Phone.grantWifiPermissions();
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"" + HOME + "\"";
        // The home network is registered first so that the engine has a saved network it can
        // re-enable once provisioning finishes.
        homeId = wifi().addNetwork(home);
        joinWifi(HOME, "00:11:22:33:44:55");
    }

    @After
    public void tearDown() throws Exception {
        MiotNewApSmartConfig.getInstance().onDestory();
        Miot_AP_SmartConfig.getInstance(app()).stopSmartConfig();
    }

    /**
     * True only when the shadow's most recent enableNetwork call named netId; before any call the
     * pair is null and this returns false.
     */
    private boolean lastEnabled(int netId) {
        Pair<Integer, Boolean> last = shadowOf(wifi()).getLastEnabledNetwork();
        return last != null && last.first == netId;
    }

    /**
     * Returns the first received message that starts with the SetWifi prefix, or null while the
     * device has seen none yet.
     */
    private String setWifiStep(StandInDevice device) {
        for (String m : device.received) if (m.startsWith("CodeName=SetWifi&Enc=3&")) return m;
        return null;
    }

    @Test
    public void unansweredSetWifiTimesOutAndARetryStartsOverAndSucceeds() throws Exception {
        MiotNewApSmartConfig engine = MiotNewApSmartConfig.getInstance();
        engine.init(app());
        engine.setmSmartConfigReceiver(results);
        try (StandInDevice device = new StandInDevice("12", StandInDevice.MAC)) {
            assertEquals(AP, device.hotspot());
            // With SetWifi ignored, the device never acknowledges that step, so the session can
            // only end by timing out.
            device.ignore = "SetWifi";
            engine.smartToConnectDevice(AP, HOME, "secret", StandInDevice.MAC, STEPS, 90);
            joinWifi(AP, StandInDevice.MAC);
            waitFor(() -> setWifiStep(device) != null, 5000);
            // Idles the main looper 91 s, one second past the 90 s timeout passed above, so the
            // engine reports code 10090 "timeOut".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
            assertNotNull(results.find(10090, "timeOut"));

            // Clearing the list lets get(0) and setWifiStep below see only the retry's messages.
            device.received.clear();
            device.ignore = "";
            engine.smartToConnectDevice(AP, HOME, "secret", StandInDevice.MAC, STEPS, 90);
            joinWifi(AP, StandInDevice.MAC);
            // The engine's re-enabling of the home network is the sign that the steps are done;
            // joinWifi then plays the phone actually reconnecting.
            waitFor(() -> lastEnabled(homeId), 10000);
            joinWifi(HOME, "00:11:22:33:44:55");
            waitFor(results.has(1, "success"), 5000);
            assertEquals(StandInDevice.MAC, results.find(1, "success").get("mac"));
            assertEquals("CodeName=SetTime&Zone=8&Mac=" + StandInDevice.MAC, device.received.get(0));
            assertTrue(setWifiStep(device).contains("&ApId=" + AP + "&StaId=Home&StaPd=secret&port=64535"));
            assertJoined(device);
        }
    }

    @Test
    public void olderAndroidPathJoinsSendsAndReturns() throws Exception {
        try (StandInDevice device = new StandInDevice("12", StandInDevice.MAC)) {
            Miot_AP_SmartConfig engine = Miot_AP_SmartConfig.getInstance(app());
            engine.setMSmartConfigReceiver(results);
            engine.isSmartConfig(HOME, "secret", AP, StandInDevice.MAC, STEPS);
            // The older engine first enables some network other than home (the device's hotspot);
            // the test joins the AP only after that.
            waitFor(() -> shadowOf(wifi()).getLastEnabledNetwork() != null && !lastEnabled(homeId), 5000);
            joinWifi(AP, StandInDevice.MAC);
            waitFor(() -> lastEnabled(homeId), 10000);
            joinWifi(HOME, "00:11:22:33:44:55");
            waitFor(results.has(1, "success"), 5000);
            assertEquals(StandInDevice.MAC, results.find(1, "success").get("mac"));
            assertTrue(setWifiStep(device).contains("&StaId=Home&StaPd=secret"));
            assertJoined(device);
        }
    }

    /** the device has the network and has left setup mode: its hotspot is gone */
    private static void assertJoined(StandInDevice device) {
        assertEquals(HOME, device.ssid);
        assertEquals("secret", device.password);
        assertFalse(StandInDevice.inReach().contains(device));
    }
}
