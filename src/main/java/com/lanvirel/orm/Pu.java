/*
 * Plain data holder with a getter and setter per field and no logic. Every string field starts as
 * an empty string, and both ids and the state start at 0, so a Pu that is built with new and only
 * partly filled, like one read from JSON that lacks some keys, yields empty strings rather than
 * null.
 */
package com.lanvirel.orm;

/**
 * A device (peripheral unit) bound to the user: its kind and model, link state and the data the
 * pages keep with it. Handed between screens as Gson JSON.
 */
public class Pu {

    /**
     * Stays empty until set; CloudLinkTest's pu helper sets only this field before sending.
     */
    private String id = "";
    private String name = "";
    /**
     * kindId and modelId are ints here, unlike the string ids of Kind and Model, so such an id
     * must be converted before it is set.
     */
    private int kindId;
    private int modelId;
    private int state;
    private String maccode = "";
    private String userData = "";
    private String custom = "";
    private String comMode = "";
    private String ownerCuId = "";
    private String location = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getKindId() {
        return kindId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMaccode() {
        return maccode;
    }

    public void setMaccode(String maccode) {
        this.maccode = maccode;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getComMode() {
        return comMode;
    }

    public void setComMode(String comMode) {
        this.comMode = comMode;
    }

    public String getOwnerCuId() {
        return ownerCuId;
    }

    public void setOwnerCuId(String ownerCuId) {
        this.ownerCuId = ownerCuId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
