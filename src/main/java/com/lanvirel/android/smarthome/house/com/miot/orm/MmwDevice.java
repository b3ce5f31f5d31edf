/*
 * Serializable device record linking a name, status and MAC code to optional route, IPC, room and
 * QR-code objects and a free-form value map. The accessors only store and return the fields, so
 * callers must handle the links that can be null.
 */
package com.lanvirel.android.smarthome.house.com.miot.orm;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Map;

public class MmwDevice implements Serializable {
    /**
     * The route, IPC, QR code and value map start null; only the room starts populated.
     */
    private MmwRoute mmwRoute = null;

    private String configParentModel = "";
    /**
     * This map is part of the serialized state, so it and every value in it must be Serializable
     * when the device is serialized.
     */
    private Map<String, Object> mapValue = null;
    private String name = "";
    private int status = 0;
    private String macCode = "";
    private String next = "";

    @Nullable
    private MmwIpc mMmwIpc = null;
    @Nullable
    private MmwRoom mmwRoom = new MmwRoom();
    @Nullable
    private MmwQrcode mmwQrcode = null;

    /**
     * Stores the caller's map reference as is, so later changes to that map show through
     * getMapValue.
     */
    public void setMapValue(Map<String, Object> mapValue) {
        this.mapValue = mapValue;
    }

    @Nullable
    public Map<String, Object> getMapValue() {
        return mapValue;
    }

    @Nullable
    public MmwIpc getMmwIpc() {
        return mMmwIpc;
    }

    public void setMmwIpc(MmwIpc mmwIpc) {
        mMmwIpc = mmwIpc;
    }

    public String getMacCode() {
        return macCode;
    }

    public void setMacCode(String macCode) {
        this.macCode = macCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Nullable
    public MmwRoute getMmwRoute() {
        return mmwRoute;
    }

    public void setMmwRoute(MmwRoute mmwRoute) {
        this.mmwRoute = mmwRoute;
    }

    @Nullable
    public MmwRoom getMmwRoom() {
        return mmwRoom;
    }

    public void setMmwRoom(MmwRoom mmwRoom) {
        this.mmwRoom = mmwRoom;
    }

    public void setMmwQrcode(MmwQrcode mmwQrcode) {
        this.mmwQrcode = mmwQrcode;
    }

    @Nullable
    public MmwQrcode getMmwQrcode() {
        return mmwQrcode;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getConfigParentModel() {
        return configParentModel;
    }

    public void setConfigParentModel(String configParentModel) {
        this.configParentModel = configParentModel;
    }
}
