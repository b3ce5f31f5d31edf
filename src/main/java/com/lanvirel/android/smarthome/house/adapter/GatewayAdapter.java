/*
 * Lists gateway entries given as string maps. Each row shows the entry's name and, when it can be
 * resolved, the name of its room as looked up in MmwRoomManager.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoom;
import com.lanvirel.android.smarthome.house.system.MmwRoomManager;

import java.util.Map;

/**
 * 介   绍:zgbAdapter
 */

public class GatewayAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

    public GatewayAdapter(Context cxt) {

        super(R.layout.zgb_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Map<String, String> item) {
        helper.setText(R.id.text_name, item.get("name"));
        // text_room is set only when roomId is present, non-empty and known to MmwRoomManager.
        // Otherwise text_room is cleared.
        helper.setText(R.id.text_room, "");
        // The clear above matters because BaseQuickAdapter reuses row views. Without it, a row
        // whose entry has no room would keep an earlier entry's room name.
        String roomId = "";
        // A roomId key mapped to null yields null, which TextUtils.isEmpty also treats as empty.
        if (item.containsKey("roomId")) {
            roomId = item.get("roomId");
        }
        if (!TextUtils.isEmpty(roomId)) {
            MmwRoom mmwRoom = MmwRoomManager.getInstance().getRoomById(roomId);
            if (mmwRoom != null) {
                helper.setText(R.id.text_room, mmwRoom.getName());
            }
        }
    }
}
