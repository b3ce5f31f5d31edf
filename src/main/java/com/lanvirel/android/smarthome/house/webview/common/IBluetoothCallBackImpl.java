/*
 * Reacts to Bluetooth GATT connection changes by writing the new state (1 connected, 0 not) to the
 * device's native_h5_pu row, then posting a VSP_PUSTATE EventBean on EventBus so subscribers see
 * the change.
 */
package com.lanvirel.android.smarthome.house.webview.common;

import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DBManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwBluetooth;
import com.lanvirel.android.smarthome.house.entity.EventBean;
import com.lanvirel.android.smarthome.house.system.MmwBluetoothManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙连接状态回调
 */
public class IBluetoothCallBackImpl extends IBluetoothCallBack {

    @Override
    public void onGattConnect(String mac, boolean state) {
        // Any exception in the lookup, update or post is printed and swallowed; the update runs
        // first, so a failed update means no event is posted.
        try {
            MmwBluetooth iotBluetooth = MmwBluetoothManager.getInstance().getMmwBluetoothByMac(mac);
            DBManager.getInstance(PubApplication.getInstance()).dbUpdate("update native_h5_pu set state = " + (state ? 1 : 0)
                    + " where _id=" + iotBluetooth.getId() + "");
            EventBus.getDefault().post(new EventBean(iotBluetooth.getId(), state ? "1" : "0", "0").setType(EventBean.VSP_PUSTATE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
