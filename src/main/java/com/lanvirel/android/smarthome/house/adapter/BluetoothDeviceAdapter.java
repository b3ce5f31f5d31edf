/*
 * Shows each BleModel as a ble_list_item row with a text label and an image.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.com.miot.orm.BleModel;

/**
 * 介   绍: ble 设备
 */

public class BluetoothDeviceAdapter extends BaseQuickAdapter<BleModel, BaseViewHolder> {


    public BluetoothDeviceAdapter() {
        super(R.layout.ble_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BleModel item) {
        // The label joins name and MAC code with an underscore; for example, name "lamp" and
        // macCode "A1" give "lamp_A1". Glide then loads catoImg into the row image, using the
        // mContext inherited from BaseQuickAdapter.
        helper.setText(R.id.text_dn, item.name + "_" + item.macCode);
        Glide.with(mContext)
                .load(item.catoImg)
                .into((ImageView) helper.itemView.findViewById(R.id.ble_model_img));
    }
}
