package com.lanvirel.android.bluetooth.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * What MiotBluetoothManager reports about the GATT link, on the Bluetooth callback thread.
 * Subclasses override what they need; the optional methods do nothing by default.
 */
public abstract class IBluetoothCallBack {

    /**
     * true once connected, false on a failed connection or a disconnection.
     */
    public abstract void onGattConnect(String mac, boolean isSuccess);

    /**
     * true when the services are discovered and one takes writes.
     */
    public void onDiscoverGattService(boolean discoverSuccess) {
    }

    /**
     * A notification from the device; characteristic.getValue() holds its bytes.
     */
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    /**
     * One writeData chunk was written; characteristic.getValue() holds it.
     */
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }
}
