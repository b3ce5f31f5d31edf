/*
 * Drives BlueManager through scan, connect and Wi-Fi provisioning over an RFCOMM socket, with the
 * test playing the device through the socket's shadow streams. The phone's frames are read from
 * fromPhone and the device's frames written to toPhone, each as one code byte, one length byte and
 * the payload. connectAndSendProfile keeps the order the manager needs: scan, connect, start
 * provisioning, answer the survey request, then read the AP profile. Status frames with code 25
 * then decide what reaches the BlueDeviceOnReceiver. The waits advance the main looper in 100 ms
 * steps with a 5-second limit, so work queued there gets to run while the test waits.
 */
package com.lanvirel.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.lanvirel.android.configuration.TTDataUtils;
import com.lanvirel.android.receiver.BlueDeviceOnReceiver;
import com.rtk.btconfigbluetooth.BTConfig.BTConfig;
import com.rtk.btconfigbluetooth.ScanResults.ScanObj;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device is the other end of the RFCOMM socket (BTConfig's frames: [code][length][payload]).
 */
@RunWith(RobolectricTestRunner.class)
public class BlueManagerTest {

    private static final String DEVICE = "00:11:22:33:44:55";
    private static final String HOME_BSSID = "AA:BB:CC:DD:EE:FF";

    private final BlueManager manager = BlueManager.getInstance();
    private final List<String> results = new ArrayList<>();
    private List<ScanObj> found;
    private BluetoothAdapter adapter;
    /**
     * Bytes the phone writes to the socket, read here as the device would.
     */
    private DataInputStream fromPhone;
    /**
     * Bytes written here are what the phone reads from the socket.
     */
    private OutputStream toPhone;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        manager.init(app);
        manager.setBlueDeviceOnReceiver(new BlueDeviceOnReceiver() {
            @Override
            public void onReceiverBlueConnect(int error, String errorMessage, String mac) {
                results.add(error + " " + errorMessage + " " + mac);
            }

            @Override
            public void onReceiverBlueDevice(List<ScanObj> scanObjs) {
                found = scanObjs;
            }

            @Override
            public void onReceiverSmartResult(int error, String errorMessage) {
            }
        });
        // The test plays the device through this socket's shadow streams, opened with BTConfig's
        // service UUID.
        BluetoothSocket socket = adapter.getRemoteDevice(DEVICE).createRfcommSocketToServiceRecord(BTConfig.BTCONFIG_UUID);
        fromPhone = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        toPhone = shadowOf(socket).getInputStreamFeeder();
    }

    @After
    public void tearDown() throws Exception {
        // Each test ends with onDestory before the next test calls init again on the instance from
        // getInstance.
        manager.onDestory();
    }

    @Test
    public void scanListsTheDevices() throws Exception {
        // One AD structure: length 9 (type byte plus eight name bytes), type 0x09, then the name
        // "RTL_8711", which the scan reports as the SSID.
        byte[] advertisement = {9, 0x09, 'R', 'T', 'L', '_', '8', '7', '1', '1'};
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(adapter.getRemoteDevice(DEVICE), ScanRecord.parseFromBytes(advertisement), -60, 0));
        manager.startScan(HOME_BSSID);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found != null;
            }
        });
        assertEquals(1, found.size());
        assertEquals("RTL_8711", found.get(0).getSSID());
        assertEquals(DEVICE, found.get(0).getMac());
    }

    /** 4 is reported once the device's status is final, not while it is still joining. */
    @Test
    public void doneReachesTheReceiver() throws Exception {
        connectAndSendProfile();
        // Bytes 0 and 0 are not a final status, so nothing may be reported yet.
        reply(25, entry(DEVICE, 0, 0));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting until the entry has been parsed before advancing 3 seconds shows that
                // the manager stored the status and did not report it.
                return !manager.getBtConfig().getExtendAPObjs().isEmpty();
            }
        });
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(results.isEmpty());

        // With bytes 1 and 4 the status is final; the receiver gets error 1 and an empty message,
        // hence the two spaces.
        reply(25, entry(DEVICE, 1, 4));
        waitForResult();
        assertEquals(Arrays.asList("1  " + DEVICE), results);
    }

    @Test
    public void wrongPasswordReachesTheReceiver() throws Exception {
        connectAndSendProfile();
        // Bytes 1 and 15 are reported as -1 with "password is error".
        reply(25, entry(DEVICE, 1, 15));
        waitForResult();
        assertEquals(Arrays.asList("-1 password is error " + DEVICE), results);
    }

    /** As MmwScanBLEActivity and MmwConfigingNewActivity drive it; band and encryption come from the device's survey. */
    private void connectAndSendProfile() throws Exception {
        manager.startScan(HOME_BSSID);
        manager.startConnect(DEVICE);
        manager.startSmart("HomeWiFi", HOME_BSSID, "secret88");
        // The manager asks for a WLAN survey first; the reply is written only after that request
        // has arrived.
        nextFrame(BTConfig.CMD_WLAN_SURVEY);
        ByteArrayOutputStream survey = new ByteArrayOutputStream();
        survey.write(entry("11:22:33:44:55:66", 0, 0));
        // The home entry's bytes 1 and 2 must come back as the first two arguments of the expected
        // AP profile, while the entry with the other BSSID is passed over.
        survey.write(entry(HOME_BSSID, 1, 2));
        reply(BTConfig.CMD_WLAN_SURVEY, survey.toByteArray());
        assertArrayEquals(TTDataUtils.constructAPProfile((byte) 1, (byte) 2, "HomeWiFi", HOME_BSSID, "secret88"),
                nextFrame(BTConfig.CMD_AP_PROFILE));
    }

    /**
     * Layout: six MAC bytes, a, b, SSID length, SSID; with "HomeWiFi" that makes 9 + 8 = 17 bytes.
     */
    private static byte[] entry(String mac, int a, int b) {
        byte[] ssid = "HomeWiFi".getBytes();
        byte[] entry = new byte[9 + ssid.length];
        System.arraycopy(TTDataUtils.MacToByteArray(mac), 0, entry, 0, 6);
        entry[6] = (byte) a;
        entry[7] = (byte) b;
        entry[8] = (byte) ssid.length;
        System.arraycopy(ssid, 0, entry, 9, ssid.length);
        return entry;
    }

    private void reply(int code, byte[] payload) throws Exception {
        toPhone.write(code);
        // write(int) keeps only the low 8 bits, so a payload must stay under 256 bytes; the
        // two-entry survey is 34.
        toPhone.write(payload.length);
        toPhone.write(payload);
        toPhone.flush();
    }

    /** Skips other frames (the status requests the timer repeats). */
    private byte[] nextFrame(int code) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            // Two bytes give the code and the length; readFully then blocks until the whole
            // payload is there.
            if (fromPhone.available() >= 2) {
                int frameCode = fromPhone.readUnsignedByte();
                byte[] payload = new byte[fromPhone.readUnsignedByte()];
                fromPhone.readFully(payload);
                // Frames with other codes are read in full and dropped, which keeps the stream
                // aligned on frame boundaries.
                if (frameCode == code) {
                    return payload;
                }
            } else {
                // Idling the main looper lets the manager's timer send its next frames while the
                // test waits.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
            }
        }
        throw new AssertionError("the phone sent no frame " + code);
    }

    private void waitForResult() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            // The 5-second wall-clock limit turns a hang into a "timed out" failure.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
