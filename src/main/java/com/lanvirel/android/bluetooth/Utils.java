package com.lanvirel.android.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GATT helpers: the connection state of each device, kept by MiotBluetoothManager, and the look-up
 * of a device's data characteristics.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Utils {

    /** Client characteristic configuration, the descriptor that turns notifications on. */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String GENERIC_ACCESS = "00001800-0000-1000-8000-00805f9b34fb";
    private static final String GENERIC_ATTRIBUTE = "00001801-0000-1000-8000-00805f9b34fb";

    private static final Map<String, String> GATT_STATES = new ConcurrentHashMap<>();

    /**
     * "1" connected, "0" not connected, null for a device never connected.
     */
    public static String getGATTState(String mac) {
        return mac == null ? null : GATT_STATES.get(mac.toUpperCase());
    }

    static void setGATTState(String mac, boolean connected) {
        GATT_STATES.put(mac.toUpperCase(), connected ? "1" : "0");
    }

    /**
     * The first characteristic with any of these properties, outside the generic services.
     */
    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, int properties) {
        for (BluetoothGattService service : gatt.getServices()) {
            String uuid = service.getUuid().toString();
            if (uuid.equals(GENERIC_ACCESS) || uuid.equals(GENERIC_ATTRIBUTE)) {
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & properties) != 0) {
                    return characteristic;
                }
            }
        }
        return null;
    }

    /**
     * Turns notifications (or indications) on; true when a descriptor write is under way (wait for it before
     * writing), false when the characteristic has no descriptor to write.
     */
    public static boolean enableNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }
}
