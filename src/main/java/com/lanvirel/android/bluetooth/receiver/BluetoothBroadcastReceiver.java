/*
 * Broadcast receiver that matches each incoming intent's action against fixed BLE GATT action
 * strings: connection, disconnection, service discovery or its failure, data arrival, and write
 * success.
 */
package com.lanvirel.android.bluetooth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // The constant is on the left, so a null action cannot throw; an intent without an action
        // simply matches no branch.
        if ("com.lanvirel.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            // 连接GATT
        } else if ("com.lanvirel.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            // 断开GATT
        } else if ("com.lanvirel.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            // 发现Service
        } else if ("com.lanvirel.bluetooth.le.GATT_SERVICES_NO_DISCOVERED".equals(action)) {
            // 未发现Service
        } else if ("com.lanvirel.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            //　接收数据广播
        } else if ("com.lanvirel.bluetooth.le.WRITE_SUCCESSFUL".equals(action)) {
            //　写成功
        }
    }
}
