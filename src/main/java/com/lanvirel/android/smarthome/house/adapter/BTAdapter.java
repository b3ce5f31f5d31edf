/*
 * Binds each Bluetooth scan result to a bt_list_item row and shows only its SSID in text_dn. The
 * constructor ignores its Context, and BaseQuickAdapter supplies the rest of the adapter
 * behaviour.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvirel.android.smarthome.house.R;
import com.rtk.btconfigbluetooth.ScanResults.ScanObj;

public class BTAdapter extends BaseQuickAdapter<ScanObj, BaseViewHolder> {

    public BTAdapter(Context context) {

        super(R.layout.bt_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanObj item) {

        helper.setText(R.id.text_dn, item.getSSID());
    }
}
