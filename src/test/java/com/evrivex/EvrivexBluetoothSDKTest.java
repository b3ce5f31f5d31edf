/*
 * Drives the Bluetooth SDK's scan and smart-config flow against Robolectric's shadow adapter and a
 * GattDevice linked to the GATT the SDK opens. setUp feeds three advertisements and runs one scan,
 * so every test starts with the SDK already knowing the device. The smart-config tests then check
 * the exact credential frame the SDK writes, the device replies it decodes, and the timeout it
 * reports when no device answers. Both listener callbacks append to one results list, so the order
 * of its entries is the order of the callbacks.
 */
package com.evrivex;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.evrivex.ble.listener.ILinkBlueScanCallBack;
import com.evrivex.ble.listener.ILinkSmartConfigListener;
import com.evrivex.ble.model.BleModelDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.GattDevice;
import start.Start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvrivexBluetoothSDKTest {

    private static final String BLE_ADDRESS = "C0:FF:EE:00:00:01";
    private static final String DEVICE_MAC = "0A0B0C0D0E0F";

    private final EvrivexBluetoothSDK sdk = EvrivexBluetoothSDK.getInstance();
    private final List<BleModelDevice> found = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private BluetoothAdapter adapter;

    /**
     * Both callbacks write "code text" into results: the device MAC for a device answer, the error
     * message for a timeout, which is how the assertions tell the two apart.
     */
    private final ILinkSmartConfigListener listener = new ILinkSmartConfigListener() {
        @Override
        public void onLinkSmartConfigListener(int error, String errorMessage, String data) {
            results.add(error + " " + data);
        }

        @Override
        public void onLinkSmartConfigTimeOut(int errorCode, String errorMessage) {
            results.add(errorCode + " " + errorMessage);
        }
    };

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Advertised twice, with other strength; and a device of another maker.
        addScanResult(BLE_ADDRESS, -60, new byte[]{4, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 1, 0, 42, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F});
        addScanResult(BLE_ADDRESS, -58, new byte[]{4, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 1, 0, 42, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F});
        // This record carries the id bytes 0x4C 0x00 instead of 0xFF 0xFF, and
        // scanReportsEachOwnDeviceOnce expects it to be left out; in the two records above, the
        // assertions expect mark 1, model id 42 and MAC 0A0B0C0D0E0F from the bytes after 0xFF
        // 0xFF.
        addScanResult("C0:FF:EE:00:00:02", -70, new byte[]{4, (byte) 0xFF, 0x4C, 0x00, 2, 0x15, 1, 2, 3, 4, 5, 6, 7});
        sdk.startScan(new ILinkBlueScanCallBack() {
            @Override
            public void onScanDevice(BleModelDevice bleModelDevice) {
                found.add(bleModelDevice);
            }
        });
        // The tests expect the added results in found once startScan and onStopScan have returned;
        // nothing waits for later scan callbacks.
        sdk.onStopScan();
    }

    /** The manufacturer data length byte is fixed up here: the records above give their payload. */
    private void addScanResult(String address, int rssi, byte[] record) {
        // An advertising-data length byte counts the type byte and the data but not itself, so a
        // 13-byte record gets 12 here, overwriting the 4 the callers pass.
        record[0] = (byte) (record.length - 1);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0));
    }

    @Test
    public void scanReportsEachOwnDeviceOnce() {
        // Two advertisements from BLE_ADDRESS with different strength collapse into one device,
        // and the record with other id bytes adds none.
        assertEquals(1, found.size());
        BleModelDevice device = found.get(0);
        assertEquals(1, device.getMark());
        assertEquals(42, device.getModelId());
        assertEquals(DEVICE_MAC, device.getMacAddress());
        assertEquals(BLE_ADDRESS, device.getBleAddress());
        // Looking up the 12-hex-digit MAC returns the same object the scan reported.
        assertEquals(device, sdk.getBleModelDevice(DEVICE_MAC));
    }

    @Test
    public void smartConfigSendsTheCredentialsAndReportsTheDeviceMac() throws Exception {
        // The 90 matches the 90 seconds the tests later advance the looper by to reach the
        // timeout.
        sdk.startSmartConfig(DEVICE_MAC, "HomeWiFi", "secret88", 90, listener);
        GattDevice device = new GattDevice("MLBLE_0036", "36", BLE_ADDRESS);
        // Links the GattDevice to the first GATT the SDK opened towards BLE_ADDRESS, so the device
        // receives what the SDK writes.
        Start.link(device, shadowOf(adapter.getRemoteDevice(BLE_ADDRESS)).getBluetoothGatts().get(0));
        ShadowLooper.idleMainLooper();

        // As asserted: header F2 F2, command 0x01, payload length 18 (1 + 8 bytes of "HomeWiFi" +
        // 1 + 8 bytes of "secret88"), each string after its length byte, then 0x7E.
        byte[] expected = {(byte) 0xF2, (byte) 0xF2, 0x01, 18, 8, 'H', 'o', 'm', 'e', 'W', 'i', 'F', 'i',
                8, 's', 'e', 'c', 'r', 'e', 't', '8', '8', 0x7E};
        assertArrayEquals(expected, device.received.toByteArray());
        // Device answer: header, 0x81, length 7 (status byte 0 plus six MAC bytes), 0x7E; status 0
        // is reported as 7015 with the MAC in hex.
        device.send(new byte[]{(byte) 0xF2, (byte) 0xF2, (byte) 0x81, 7, 0, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x7E});
        // Running past the 90-second timeout shows that a finished configuration reports nothing
        // more: results keeps its single entry.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("7015 " + DEVICE_MAC), results);
        sdk.onStopSmartConfig(DEVICE_MAC);
    }

    @Test
    public void deviceFailureAndSilenceAreReported() throws Exception {
        sdk.startSmartConfig(DEVICE_MAC, "HomeWiFi", "wrong", 90, listener);
        GattDevice device = new GattDevice("MLBLE_0036", "36", BLE_ADDRESS);
        Start.link(device, shadowOf(adapter.getRemoteDevice(BLE_ADDRESS)).getBluetoothGatts().get(0));
        // Status 3 in the same frame layout is reported as 7255.
        device.send(new byte[]{(byte) 0xF2, (byte) 0xF2, (byte) 0x81, 7, 3, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x7E});
        ShadowLooper.idleMainLooper();
        sdk.onStopSmartConfig(DEVICE_MAC);

        // This second run links no device, so only the timeout can answer, after 90 seconds, as
        // 7408 with the message "timeout".
        sdk.startSmartConfig(DEVICE_MAC, "HomeWiFi", "secret88", 90, listener);
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("7255 " + DEVICE_MAC, "7408 timeout"), results);
        List<BluetoothGatt> links = shadowOf(adapter.getRemoteDevice(BLE_ADDRESS)).getBluetoothGatts();
        // The GATT opened for the last run must be closed once that run has timed out.
        assertTrue(shadowOf(links.get(links.size() - 1)).isClosed());
    }
}
