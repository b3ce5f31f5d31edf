package com.lanvirel.android.smarthome.house.com.miot.orm;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A Bluetooth device of a user, as the home page lists it: id is the pu id, mac may carry the model
 * id after an underscore (AA:BB:CC:DD:EE:FF_0034).
 */
@Table(name = "mmw_bluetooth")
public class MmwBluetooth {
    private String id = "";
    private String mac = "";
    private String cuId = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setCuId(String cuId) {
        this.cuId = cuId;
    }
}
