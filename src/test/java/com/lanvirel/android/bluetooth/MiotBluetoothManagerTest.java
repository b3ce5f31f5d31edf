/*
 * Runs MiotBluetoothManager through scan, connect, chunked writes, notifications, scan timeout and
 * disconnect, with a GattDevice linked to the GATT the manager opens. The IBluetoothCallBack set
 * in setUp records connection events, collects each written chunk and keeps the last notification,
 * so the assertions can compare what the manager reported with what the device got.
 * Utils.getGATTState gives "1" while connected and "0" after disconnect.
 */
package com.lanvirel.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GattDevice;
import start.Start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiotBluetoothManagerTest {

    private static final String MAC = "00:11:22:33:44:55";

    private final MiotBluetoothManager manager = MiotBluetoothManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] notified;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        manager.init(app);
        manager.setIBluetoothCallBack(new IBluetoothCallBack() {
            @Override
            public void onGattConnect(String mac, boolean isSuccess) {
                // Each event is "mac success", in callback order.
                events.add(mac + " " + isSuccess);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // Chunks are appended in callback order, so written holds the whole command once
                // every chunk is confirmed.
                written.write(characteristic.getValue(), 0, characteristic.getValue().length);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                notified = characteristic.getValue();
            }
        });
    }

    @After
    public void tearDown() {
        manager.close();
    }

    /** As HomePlane does: connect to a scanned device, then a page sends a command in 20-byte chunks. */
    @Test
    public void scanConnectSendChunkedCommandAndGetNotification() throws Exception {
        manager.setLeScanCallback(new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Connecting from the scan callback means every advertisement asks for a link.
                manager.connect(device.getAddress());
            }
        });
        manager.scanBluetoothDevice(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // The device advertises again and again: one link only.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -49, new byte[0]);
        // Two advertisements and two connect calls still leave a single GATT.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());

        GattDevice gattDevice = new GattDevice("MLBLE_0036", "36", MAC);
        Start.link(gattDevice, shadowOf(device).getBluetoothGatts().get(0));
        assertEquals(Arrays.asList(MAC + " true"), events);
        assertEquals("1", Utils.getGATTState(MAC));

        byte[] command = new byte[45];
        for (int i = 0; i < command.length; i++) {
            // Bytes 0xF2 down to 0xC6 (0xF2 - 44), all different, so a lost or reordered chunk
            // shows in the comparisons.
            command[i] = (byte) (0xF2 - i);
        }
        // The 45 bytes go as 20, 20 and 5, and writeData accepts all three before the looper runs,
        // so the later chunks have to wait inside the manager.
        for (int i = 0; i < command.length; i += 20) {
            assertTrue(manager.writeData(Arrays.copyOfRange(command, i, Math.min(command.length, i + 20))));
        }
        ShadowLooper.idleMainLooper();
        // overlap would be set if a write started while the previous one was unconfirmed.
        assertFalse("a chunk was written before the last one was confirmed", gattDevice.overlap);
        assertArrayEquals(command, gattDevice.received.toByteArray());
        assertArrayEquals(command, written.toByteArray());

        byte[] frame = {(byte) 0xF2, (byte) 0xF2, 0x01, 0x02, 0x7E};
        gattDevice.send(frame);
        // A notification from the device reaches onCharacteristicChanged with the same bytes.
        assertArrayEquals(frame, notified);

        // After SCAN_PERIOD milliseconds the manager has stopped the scan by itself, leaving no LE
        // scan callback registered.
        ShadowLooper.idleMainLooper(MiotBluetoothManager.SCAN_PERIOD, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void disconnectReportsTheDeviceAndDropsItsLink() throws Exception {
        manager.connect(MAC);
        GattDevice gattDevice = new GattDevice("MLBLE_0036", "36", MAC);
        Start.link(gattDevice, shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(0));

        manager.disconnect(MAC);
        // Disconnect reports false for the same MAC after the earlier true.
        assertEquals(Arrays.asList(MAC + " true", MAC + " false"), events);
        assertEquals("0", Utils.getGATTState(MAC));
        assertTrue(shadowOf(gattDevice.gatt).isClosed());
        // With its link gone, writeData returns false.
        assertFalse(manager.writeData(new byte[]{1}));
    }
}
