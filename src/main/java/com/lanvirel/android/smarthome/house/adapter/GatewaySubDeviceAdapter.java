/*
 * Lists a gateway's sub-devices by name and gives each row a delete control. Tapping the control
 * hands that row's item to a listener set from outside. The constructor ignores its Context.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.entity.GateWaySubDevice;

/**
 * 介   绍: 子设备的列表
 */

public class GatewaySubDeviceAdapter extends BaseQuickAdapter<GateWaySubDevice.SubPuListBean, BaseViewHolder> {

    private OnDelGateWaySubDevice onDelGateWaySubDevice = null;

    public GatewaySubDeviceAdapter(Context cxt) {

        super(R.layout.gateway_list_item);
    }

    public void setOnDelGateWaySubDevice(OnDelGateWaySubDevice onDelGateWaySubDevice) {
        this.onDelGateWaySubDevice = onDelGateWaySubDevice;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final GateWaySubDevice.SubPuListBean item) {
        helper.setText(R.id.text_gateway_name, item.getName());
        // A new click listener is attached on every bind and captures the item being bound now. A
        // recycled row therefore deletes the device it currently shows, not the one it showed
        // first.
        helper.itemView.findViewById(R.id.text_gateway_del)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a tap does nothing. An Exception thrown by delete
                        // is printed and swallowed, so it does not propagate out of onClick.
                        if (onDelGateWaySubDevice != null) {
                            try {
                                onDelGateWaySubDevice.delete(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public interface OnDelGateWaySubDevice {
        void delete(GateWaySubDevice.SubPuListBean item) throws Exception;
    }
}
