/*
 * Stand-in for a BLE device in reach of the phone: it advertises its name and, in its maker data,
 * its kind and model (two bytes each, as the catalogue gives them). On each GATT link the app
 * opens to it, it offers one service with a writable and a notifying characteristic, keeps what
 * the app writes (and prints it) and confirms each write later, on the main looper, as a real link
 * does; a write before the last one is confirmed is marked as an overlap. The phone (the start, or
 * a test) lists it in the app's scans and hands it each link.
 */
package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GattDevice {

    private static final List<GattDevice> IN_REACH = new CopyOnWriteArrayList<>();
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String mac;
    public final int kind;
    public final int model;
    public final BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    public final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    public volatile boolean overlap = false;
    public volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile boolean unconfirmed = false;

    /** A device of that catalogue model in reach, advertising name; its MAC made up when null. */
    public GattDevice(String name, String model, String mac) throws IOException {
        this.name = name;
        this.model = Integer.parseInt(model);
        this.kind = Integer.parseInt(StandInDevice.model(model).get("kindId").getAsString());
        Random random = new Random();
        this.mac = mac != null ? mac.toUpperCase(Locale.ROOT)
                : String.format("C0:FF:EE:%02X:%02X:%02X", random.nextInt(256), random.nextInt(256), random.nextInt(256));
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        IN_REACH.add(this);
    }

    public static List<GattDevice> inReach() {
        return IN_REACH;
    }

    /** Its advertisement: the maker-specific field with kind and model. */
    public byte[] advertisement() {
        return new byte[]{5, (byte) 0xFF, (byte) (kind >> 8), (byte) kind, (byte) (model >> 8), (byte) model};
    }

    /** Takes the link gatt that the app opened with its callback; returns the callback the link calls. */
    public BluetoothGattCallback link(BluetoothGatt gatt, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
                overlap |= unconfirmed;
                unconfirmed = true;
                byte[] value = c.getValue();
                received.write(value, 0, value.length);
                StringBuilder hex = new StringBuilder();
                for (byte b : value) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                System.out.println("ble " + name + ": got " + hex);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        unconfirmed = false;
                        app.onCharacteristicWrite(g, c, status);
                    }
                });
            }
        };
    }

    /** A notification from the device on its link. */
    public void send(byte[] value) {
        notify.setValue(value);
        app.onCharacteristicChanged(gatt, notify);
    }

    /** Out of reach. */
    public void close() {
        IN_REACH.remove(this);
    }
}
