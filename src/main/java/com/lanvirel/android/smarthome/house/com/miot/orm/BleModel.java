/*
 * Gson-mapped BLE model record; each field reads the JSON key of its own name.
 */
package com.lanvirel.android.smarthome.house.com.miot.orm;

import com.google.gson.annotations.SerializedName;

public class BleModel {
    @SerializedName("kindId")
    public String kindId = "";
    @SerializedName("modelId")
    public String modelId = "";
    @SerializedName("catoImg")
    public String catoImg = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("macCode")
    public String macCode = "";
    /**
     * This field has no default, so a missing mCode key leaves it null while the other fields keep
     * their empty strings.
     */
    @SerializedName("mCode")
    public String mCode;
    @SerializedName("huaweiPid")
    public String huaweiPid = "";
}
