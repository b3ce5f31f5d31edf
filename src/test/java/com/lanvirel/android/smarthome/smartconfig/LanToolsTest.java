/*
 * Runs the LAN tools against a StandInDevice on the loopback address. Miot_SearchDevice finds the
 * device and reports its mac and ip, SmartUDPBroadcast sends the network as a sequence of datagram
 * lengths, Miot_SmartConfig completes its handshake, and XiaozhiSmartlinkUtils reports the device
 * id. Each test opens its own device in try-with-resources so it is closed even when an assertion
 * fails. Each test waits through Phone.waitFor, which runs the main looper between checks.
 */
package com.lanvirel.android.smarthome.smartconfig;

import static com.lanvirel.android.smarthome.smartconfig.Phone.app;
import static com.lanvirel.android.smarthome.smartconfig.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braverix.wifiapconnection.listener.MiotXiaozhiResult;
import com.evrivex.device_sdk.MiotSmartResult;
import com.evrivex.device_sdk.Miot_SmartConfig;
import com.lanvirel.android.smarthome.lib.SmartUDPBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lantadex.smartlink.XiaozhiSmartlinkUtils;

import standin.StandInDevice;

/** Tools offered to callers: LAN search, the length-coded broadcast, the legacy handshake, Xiaozhi Cooee. */
@RunWith(RobolectricTestRunner.class)
public class LanToolsTest {
    /**
     * Callback results in arrival order. JUnit makes a new instance per test, so the list starts
     * empty, and the copy-on-write list lets callbacks append while waitFor reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void searchFindsTheDevicesMacAndIp() throws Exception {
        final List<Map<String, String>> found = new CopyOnWriteArrayList<>();
        try (StandInDevice device = new StandInDevice()) {
            Miot_SearchDevice search = Miot_SearchDevice.getInstance();
            search.init(app());
            search.setSearchDeviceReceiver(found::add);
            search.search();
            waitFor(() -> !found.isEmpty(), 5000);
            assertEquals(StandInDevice.MAC, found.get(0).get("mac"));
            assertEquals("127.0.0.1", found.get(0).get("ip"));
            // The search datagram must name a reply port in 30000–32999.
            assertTrue(device.received.get(0).matches("CodeName=Search&port=3[0-2]\\d\\d\\d"));
        }
    }

    @Test
    public void smartUdpBroadcastCodesTheNetworkInDatagramLengths() throws Exception {
        try (StandInDevice device = new StandInDevice()) {
            new SmartUDPBroadcast().start("家ab", "pw1");
            // 52 datagrams in all: 30 lead-in, 11 for the name 家ab, three 400 separators, 3 for
            // pw1, three 500 separators and 2 closing ones; the expected list below follows the
            // same order.
            waitFor(() -> device.lengths.size() == 30 + 11 + 3 + 3 + 3 + 2, 5000);
            List<Integer> expected = new ArrayList<>(Collections.nCopies(30, 300));
            expected.addAll(Arrays.asList(37, 69, 53, 37, 65, 69, 37, 66, 54, 97, 98, 400, 400, 400, 112, 119, 49, 500, 500, 500));
            expected.addAll(Arrays.asList(0x75, 0x16));
            assertEquals(expected, device.lengths);
        }
    }

    @Test
    public void legacySmartConfigRunsThePlatformHandshake() throws Exception {
        try (StandInDevice device = new StandInDevice()) {
            Miot_SmartConfig legacy = Miot_SmartConfig.getInstance(app());
            legacy.setMiotSmartResult(new MiotSmartResult() {
                public void smart_fail(int code, String message) { events.add("fail " + code); }
                public void smart_success(String mac) { events.add("success " + mac); }
                public void link_route(boolean linked) { events.add("route " + linked); }
            });
            legacy.setMiot_SmartConfig(2, "Home", "secret", 20);
            waitFor(() -> events.contains("success " + StandInDevice.MAC), 10000);
            // The route callback arrives before any success, and the network is the first message
            // the device gets.
            assertEquals("route true", events.get(0));
            assertTrue(device.received.get(0).startsWith("CodeName=Elian&ssid=Home&pwd=secret"));
            // The device must also be given the platform address and ports, and later the
            // completion message, each naming its mac.
            assertTrue(device.received.contains("CodeName=fc_ml_platform&pf_url=platform.example&pf_port=28001&pf_ip1=203.0.113.1&pf_ip2=203.0.113.2&mac=" + StandInDevice.MAC));
            assertTrue(device.received.contains("CodeName=fc_complete_fin&mac=" + StandInDevice.MAC));
        }
    }

    @Test
    public void xiaozhiCooeeThenTheDevicesTcpLine() throws Exception {
        // The phone joins Home first: startSmartLink gets only the password, yet the device must
        // end up with ssid Home.
        Phone.joinWifi("Home", "00:11:22:33:44:55");
        XiaozhiSmartlinkUtils xiaozhi = new XiaozhiSmartlinkUtils(app());
        try (StandInDevice device = new StandInDevice()) {
            xiaozhi.setXiaozhiResultImpl(new MiotXiaozhiResult() {
                public void miotConfigFail(String err) { events.add("fail " + err); }
                public void miotConfigSuccess(String did) { events.add("success " + did); }
            });
            xiaozhi.startSmartLink("secret");
            waitFor(() -> !events.isEmpty(), 5000);
            assertEquals("success ACCF23AABBCC", events.get(0));
            assertEquals("Home", device.ssid);
            assertTrue(device.received.get(0).startsWith("CodeName=Cooee&ssid=Home&pwd=secret&ip=127.0.0.1"));
        } finally {
            // releaseAll sits in finally so it runs even when a wait or assertion fails.
            xiaozhi.releaseAll();
        }
    }
}
