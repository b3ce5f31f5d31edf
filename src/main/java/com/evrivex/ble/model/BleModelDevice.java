package com.evrivex.ble.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found by the Evrivex BLE scan. Its advertisement carries manufacturer data under the
 * company id 0xFFFF (the id set aside for internal use): [mark][model id, 2 bytes, big
 * endian][device MAC, 6 bytes]. mark 1 means the device waits for network configuration.
 */
public class BleModelDevice implements Parcelable {

    public static final int COMPANY_ID = 0xFFFF;

    private final String bleAddress;
    private final int mark;
    private final int modelId;
    private final String macAddress;

    public BleModelDevice(String bleAddress, int mark, int modelId, String macAddress) {
        this.bleAddress = bleAddress;
        this.mark = mark;
        this.modelId = modelId;
        this.macAddress = macAddress;
    }

    /**
     * From the manufacturer data under COMPANY_ID; null when there is none or it is too short.
     */
    public static BleModelDevice parse(String bleAddress, byte[] data) {
        if (data == null || data.length < 9) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 3; i < 9; i++) {
            mac.append(String.format("%02X", data[i] & 0xff));
        }
        return new BleModelDevice(bleAddress, data[0] & 0xff, ((data[1] & 0xff) << 8) | (data[2] & 0xff), mac.toString());
    }

    /** The Bluetooth address to connect to. */
    public String getBleAddress() {
        return bleAddress;
    }

    public int getMark() {
        return mark;
    }

    public int getModelId() {
        return modelId;
    }

    /** The device's own MAC (12 hex digits), which the platform binds. */
    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bleAddress);
        dest.writeInt(mark);
        dest.writeInt(modelId);
        dest.writeString(macAddress);
    }

    public static final Creator<BleModelDevice> CREATOR = new Creator<BleModelDevice>() {
        @Override
        public BleModelDevice createFromParcel(Parcel in) {
            return new BleModelDevice(in.readString(), in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public BleModelDevice[] newArray(int size) {
            return new BleModelDevice[size];
        }
    };
}
