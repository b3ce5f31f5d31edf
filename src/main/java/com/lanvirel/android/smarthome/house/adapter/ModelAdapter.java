package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;

import com.google.gson.Gson;

import com.lanvirel.android.smarthome.house.com.miot.orm.DeviceModel;

import java.util.ArrayList;

/**
 * The models of one device kind, shown as picture and name.
 */
public class ModelAdapter extends ItemKindAdapter<DeviceModel> {

    public ModelAdapter(Context context, ArrayList<DeviceModel> models) {
        super(context, models);
    }

    /** Shows these models instead. */
    public void notiyModeAdapterUI(ArrayList<DeviceModel> models) {
        items = models;
        notifyDataSetChanged();
    }

    @Override
    protected String imageOf(DeviceModel item) {
        return detail(item) == null ? "" : detail(item).img;
    }

    @Override
    protected String nameOf(DeviceModel item) {
        return detail(item) == null ? "" : detail(item).name;
    }

    /** The model's detail: its data, or else the detailData text the list and the click read. */
    private static DeviceModel.Data detail(DeviceModel item) {
        return item.getData() != null ? item.getData() : new Gson().fromJson(item.getDetailData(), DeviceModel.Data.class);
    }
}
