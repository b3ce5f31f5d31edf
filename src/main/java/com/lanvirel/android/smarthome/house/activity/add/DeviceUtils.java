/*
 * Builds the parameter map for binding a device from the logged-in user id, the device's QR code
 * details, its room and an optional location result. Optional values fall back to empty strings,
 * and QR-code extras are added only when present.
 */
package com.lanvirel.android.smarthome.house.activity.add;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivono.result.BDLocResult;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtils {
    @NonNull
    public static Map<String, Object> getMakeJson(@NonNull Context context, @NonNull MmwDevice mmwDevice, @Nullable
            BDLocResult bdLocResult ) {
        /**
         * 获取省市区地址
         */
        String userdata = "";
        // For example, Guangdong, Shenzhen, Nanshan and addr X give
        // province:Guangdong,city:Shenzhen,district:Nanshan,address:X. The string is reset to
        // empty when both province and city are empty.
        if(bdLocResult!=null) {
            userdata = "province:"+bdLocResult.getProvince()+",city:"+bdLocResult.getCity()+",district:"+bdLocResult.getDistrict()+",address:"+bdLocResult.getAddr();
            if(TextUtils.isEmpty(bdLocResult.getProvince())&&TextUtils.isEmpty(bdLocResult.getCity())) {
                userdata ="";
            }
        }

        Map<String, Object> mapValue = new HashMap<>();
        // The stored user and mmwDevice.getMmwQrcode() are used without null checks, so both must
        // exist before this is called.
        mapValue.put("cuId", SharedPreferencesUtil.getInstance(context).getCu().getId());
        mapValue.put("modelId", mmwDevice.getMmwQrcode().getModelId());
        mapValue.put("kindId", mmwDevice.getMmwQrcode().getKindId());

        // A device without a room sends an empty roomId, and location, longitude and latitude
        // become empty strings when no location result is given.
        mapValue.put("roomId", mmwDevice.getMmwRoom() == null ? "" : mmwDevice.getMmwRoom().getId());
        mapValue.put("macCode", mmwDevice.getMacCode());
        mapValue.put("nickName", mmwDevice.getName());
        mapValue.put("location", bdLocResult==null?"":bdLocResult.getCity());
        mapValue.put("longitude", bdLocResult==null?"":bdLocResult.getLontitude());
        mapValue.put("latitude", bdLocResult==null?"":bdLocResult.getLatitude());
        mapValue.put("userdata",userdata);

        mapValue.put("qrcode", mmwDevice.getMmwQrcode().getQrcode());
        mapValue.put("client", "Android");
        mapValue.put("comMode", mmwDevice.getMmwQrcode().getComMode());
        // supportThirdCloud is set whenever the QR code carries a map, even if neither plt nor prd
        // is in it; those keys are renamed to platform and productId.
        if (mmwDevice.getMmwQrcode().getMapValue() != null) {
            if (mmwDevice.getMmwQrcode().getMapValue().containsKey("plt") == true) {
                mapValue.put("platform", mmwDevice.getMmwQrcode().getMapValue().get("plt"));
            }
            mapValue.put("supportThirdCloud", true);
            if (mmwDevice.getMmwQrcode().getMapValue().containsKey("prd") == true) {
                mapValue.put("productId", mmwDevice.getMmwQrcode().getMapValue().get("prd"));
            }
        }
        if (!TextUtils.isEmpty(mmwDevice.getMmwQrcode().getCustom())) {
            mapValue.put("custom", mmwDevice.getMmwQrcode().getCustom());
        }

        return mapValue;
    }
}
