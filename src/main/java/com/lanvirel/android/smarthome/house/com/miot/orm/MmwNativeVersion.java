package com.lanvirel.android.smarthome.house.com.miot.orm;

import com.lidroid.xutils.db.annotation.Table;

/**
 * The version of a model's plugin (apk or native H5 zip) installed on the phone. id is the row key
 * SQLite gives.
 */
@Table(name = "mmw_native_version")
public class MmwNativeVersion {
    private int id;
    private String modelId = "";
    private String version = "";

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
