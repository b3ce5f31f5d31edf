/*
 * Tests EzOpenWiFiSmartManager's Wi-Fi config and add flow, and the pre-add probe of
 * EzOpenDeviceManager. The manager reports through one EzOpenWiFiListener set in setUp, which
 * queues "tag serial" strings. Results arrive on other threads, so each step polls the queue with
 * a 5 s wait. The probe test uses its own EzOpenDeviceOnReceiver and reads only the state tags.
 */
package com.lanvirel.android.ezopen.sdk;

import com.lanvirel.android.ezopen.listener.EzOpenDeviceOnReceiver;
import com.lanvirel.android.ezopen.listener.EzOpenWiFiListener;
import com.videogo.sim.SimCamera;
import com.videogo.sim.SimCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EzOpenWiFiSmartManagerTest {

    private final EzOpenWiFiSmartManager manager = EzOpenWiFiSmartManager.getInstance();
    /** What the listener heard: "tag serial". */
    private final BlockingQueue<String> heard = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() {
        EzOpenManager.getInstance().init(RuntimeEnvironment.getApplication());
        EzOpenManager.getInstance().setAccToken("token-wifi");
        manager.setEzOpenWiFiListener(new EzOpenWiFiListener() {
            @Override
            public void ezOpenWiFiSmartOnReceiver(int tag, String code, Object message) {
                heard.add(tag + " " + message);
            }
        });
    }

    @Test
    public void sendsTheWifiToANewCameraProbesAndAddsIt() throws Exception {
        SimCamera camera = SimCloud.install("C200000001", "QWERTY");
        // Sends ssid home with password secret for model CS-C6; the camera turns online only once
        // it has the config, and the loop waits up to 50 × 100 ms = 5 s for that.
        manager.startSmartWiFiConfig(RuntimeEnvironment.getApplication(), "home", "secret", "CS-C6", "C200000001", "QWERTY");
        for (int i = 0; i < 50 && !camera.online; i++) {
            Thread.sleep(100);
        }
        assertTrue(camera.online);
        assertEquals("home", camera.ssid);
        // the camera's registration sends the add query at once
        assertEquals("1 C200000001", heard.poll(5, TimeUnit.SECONDS));
        // what the 60 s timer runs: probe, then the add query
        manager.runnable.run();
        // Tag 1 again for the camera that is already added, since the add query counts "already
        // added by this user" as success.
        assertEquals("1 C200000001", heard.poll(5, TimeUnit.SECONDS));
        assertEquals(1, EzCommonOpenSDK.getInstance().getDeviceInfo("C200000001").getStatus());
        // Stops the manager's work once the flow has been checked.
        manager.onDestory();
    }

    @Test
    public void addResultCodes() throws Exception {
        SimCloud.install("C200000002", "QWERTY").online = true;
        // A wrong code reports the cloud's VERIFY_CODE_ERROR as the tag instead of 1.
        manager.addQueryCameraAddVerifyCode("C200000002", "WRONG");
        assertEquals(SimCloud.VERIFY_CODE_ERROR + " C200000002", heard.poll(5, TimeUnit.SECONDS));
        manager.addQueryCameraAddVerifyCode("C200000002", "QWERTY");
        assertEquals("1 C200000002", heard.poll(5, TimeUnit.SECONDS));
        // added already by this user (120020) also counts as added
        manager.addQueryCameraAddVerifyCode("C200000002", "QWERTY");
        assertEquals("1 C200000002", heard.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void probeBeforeAddingRoutesTheCamera() throws Exception {
        // Probe results arrive as tags on ezOpenDeviceStateOnReceiver; the add callback is left
        // empty because only the probe is checked here.
        final BlockingQueue<Integer> states = new ArrayBlockingQueue<>(3);
        EzOpenDeviceOnReceiver receiver = new EzOpenDeviceOnReceiver() {
            @Override
            public void ezOpenAddDeviceOnReceiver(int tag, String code, Object message) {
            }

            @Override
            public void ezOpenDeviceStateOnReceiver(int tag, String code, Object message) {
                states.add(tag);
            }
        };
        SimCamera camera = SimCloud.install("C200000003", "QWERTY");
        // The camera is installed but not online, so the probe says to configure Wi-Fi first.
        EzOpenDeviceManager.getInstance().ezQueryDeviceCheckState("C200000003", "CS-C6", receiver);
        assertEquals(EzOpenDeviceManager.STATE_CONFIG_WIFI, (int) states.poll(5, TimeUnit.SECONDS));
        camera.online = true;
        // Online and owned by no one: the probe says the camera can be added.
        EzOpenDeviceManager.getInstance().ezQueryDeviceCheckState("C200000003", "CS-C6", receiver);
        assertEquals(EzOpenDeviceManager.STATE_ADD, (int) states.poll(5, TimeUnit.SECONDS));
        // Owned by another token: the cloud's ADDED_BY_OTHER code is passed through as the tag
        // itself.
        camera.owner = "token-other";
        EzOpenDeviceManager.getInstance().ezQueryDeviceCheckState("C200000003", "CS-C6", receiver);
        assertEquals(SimCloud.ADDED_BY_OTHER, (int) states.poll(5, TimeUnit.SECONDS));
    }
}
