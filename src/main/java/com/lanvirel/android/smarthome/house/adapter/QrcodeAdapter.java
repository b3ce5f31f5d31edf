package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;

import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;

import java.util.List;

/**
 * The devices added lately (their QR codes), shown as picture and name.
 */
public class QrcodeAdapter extends ItemKindAdapter<MmwQrcode> {

    public QrcodeAdapter(Context context, List<MmwQrcode> qrcodes) {
        super(context, qrcodes);
    }

    @Override
    protected String imageOf(MmwQrcode item) {
        return item.getCatoImg();
    }

    @Override
    protected String nameOf(MmwQrcode item) {
        return item.getName();
    }
}
