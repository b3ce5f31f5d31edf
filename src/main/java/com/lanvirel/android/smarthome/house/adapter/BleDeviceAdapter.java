/*
 * Adapts the list of Bluetooth devices from an LE scan for a ListView. It reuses recycled rows and
 * labels each with name and address.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

import java.util.ArrayList;

/**
 * 蓝牙扫描到的设备列表 (raw LE scan of MmwScanBLEActivity). Each row shows name and address, as
 * "name_address", since devices of one kind share a name.
 */
public class BleDeviceAdapter extends BaseAdapter {
    /**
     * The caller's own list, not a copy, so later changes to it show on the next redraw.
     */
    private ArrayList<BluetoothDevice> devices;
    private Context context;

    public BleDeviceAdapter(Context context, ArrayList<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    /**
     * Keeps the passed list itself and redraws.
     */
    public void notiyChange(ArrayList<BluetoothDevice> devices) {
        // Replaces the list held and asks the ListView to redraw every row.
        this.devices = devices;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with parent but does not attach, so the row takes its layout params from
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.ble_list_item, parent, false);
        }
        // A device with no name shows as "null_" plus its address, such as
        // "null_AA:BB:CC:DD:EE:FF", because string concatenation prints null.
        BluetoothDevice device = devices.get(position);
        ((TextView) convertView.findViewById(R.id.text_dn)).setText(device.getName() + "_" + device.getAddress());
        return convertView;
    }
}
