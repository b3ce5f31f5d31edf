/*
 * xUtils-persisted device model stored in table device_model. It holds a kind id, several string
 * attributes and an optional nested Data block, whose toString renders it as a JSON-style object.
 */
package com.lanvirel.android.smarthome.house.com.miot.orm;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.UUID;

@Table(name = "device_model")
public class DeviceModel {
    /**
     * Display data of a model; the fields default to empty strings but may be set to null, which
     * toString handles.
     */
    public static class Data {
        public String configDescText = "";
        public String configDescImg = "";
        public String name = "";
        public String img = "";
        public String qrCode = "";


        @Override
        public String toString() {
            // Writes each field between quotes in fixed order, printing null as empty; e.g. name
            // "Plug" with the rest empty gives
            // {"configDescText":"","configDescImg":"","name":"Plug","img":"","qrCode":""}.
            return "{" +
                    "\"configDescText\":\"" + (configDescText == null ? "" : configDescText) + '\"' +
                    ",\"configDescImg\":\"" + (configDescImg == null ? "" : configDescImg) + '\"' +
                    ",\"name\":\"" + (name == null ? "" : name) + '\"' +
                    ",\"img\":\"" + (img == null ? "" : img) + '\"' +
                    ",\"qrCode\":\"" + (qrCode == null ? "" : qrCode) + '\"' +
                    '}';
        }
    }

    /**
     * Primary key for xUtils; each new instance gets a fresh random UUID string unless setId
     * replaces it.
     */
    @Id
    private String id = UUID.randomUUID()+"";
    /**
     * Starts null, so getData returns null until setData is called.
     */
    private Data data;
    private String kindId = "";
    private String support = "";
    private String next = "";
    private String detailData = "";
    private String configParentModel = "";

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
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

    public String getDetailData() {
        return detailData;
    }

    public void setDetailData(String detailData) {
        this.detailData = detailData;
    }

    public String getConfigParentModel() {
        return configParentModel;
    }

    public void setConfigParentModel(String configParentModel) {
        this.configParentModel = configParentModel;
    }
}
