/*
 * xUtils-persisted, serializable device record stored in table mmw_deviceInfo and keyed by id. It
 * carries kind, model, vendor, display, reset and communication data. Most strings default to
 * empty; comMode defaults to wifi, hasData to true and mapValue to null. Sorting a list of these
 * with Collections.sort orders it newest first by addedTime, through compareTo.
 */
package com.lanvirel.android.smarthome.house.com.miot.orm;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Map;

@Table(name = "mmw_deviceInfo")
public class MmwQrcode implements Serializable, Comparable {
    @Id
    private String id = "";//表主键
    private String kindId = "";// 分类id
    private String modelId = "";// 模型id;
    private String mCode = "";// 厂商ID;
    private String qrcode = "";//二维码
    private String result = "";
    private String name = "";// 设备类型对应的名称例如：圆形插座
    private String catoImg = "";// 图标
    private String validationModel = "";
    private String resetText = "";// 重置提示语
    private String resetImg = "";// 重置图
    private String report = "";
    private String custom = "";// 是否自定义
    private String mac = "";// mac
    private String comMode = "wifi";   // 通讯方式，默认是wifi 模式
    /**
     * Sort key for compareTo; it stays 0 until setAddedTime is called, so such records sort after
     * any with a positive time.
     */
    private long addedTime = 0;
    private String macCode = "";
    /**
     * Starts null and is stored by reference; when the object is serialized, this map must be
     * Serializable.
     */
    private Map<String, String> mapValue = null;

    /**
     * Returns the stored reference itself, which may be null.
     */
    public Map<String, String> getMapValue() {
        return mapValue;
    }

    public void setMapValue(Map<String, String> mapValue) {
        this.mapValue = mapValue;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getResetImg() {
        return resetImg;
    }

    public void setResetImg(String resetImg) {
        this.resetImg = resetImg;
    }

    public String getResetText() {
        return resetText;
    }

    public void setResetText(String resetText) {
        this.resetText = resetText;
    }

    public String getCatoImg() {
        return catoImg;
    }

    public void setCatoImg(String catoImg) {
        this.catoImg = catoImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKindId() {
        return kindId;
    }

    public void setKindId(String kindId) {
        this.kindId = kindId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }


    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    /**
     * Declared among the accessors but still a field; it defaults to true, so a new record reports
     * data until setHasData(false) is called.
     */
    private boolean hasData = true;

    public String getValidationModel() {
        return validationModel;
    }

    public void setValidationModel(String validationModel) {
        this.validationModel = validationModel;
    }


    public String getComMode() {
        return comMode;
    }

    public void setComMode(String comMode) {
        this.comMode = comMode;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public String getMacCode() {
        return macCode;
    }

    public void setMacCode(String macCode) {
        this.macCode = macCode;
    }

    /**
     * Raw Comparable: the argument is cast to MmwQrcode, so any other type throws
     * ClassCastException and null throws NullPointerException.
     */
    @Override
    public int compareTo(Object another) {
        // A larger addedTime comes first: with this record at 100 and the other at 200 the result
        // is 1, so the other sorts ahead; equal times give 0.
        if (addedTime < ((MmwQrcode) another).addedTime) {
            return 1;
        } else if (addedTime > ((MmwQrcode) another).addedTime) {
            return -1;
        } else {
            return 0;
        }
    }
}
