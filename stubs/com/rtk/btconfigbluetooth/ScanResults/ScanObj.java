/*
 * Stand-in for the Realtek BTConfig SDK (com.rtk.btconfigbluetooth), in the maker's modified form:
 * one scan entry. A Bluetooth scan gives the device's name and address; the device's Wi-Fi survey
 * gives an AP with its band and encryption; its extended AP status gives the configure and
 * connect state (connect 4 = joined the home AP, 15 = wrong password).
 */
package com.rtk.btconfigbluetooth.ScanResults;

public class ScanObj {

    private final String mSSID;
    private final String mMac;
    private final byte mBand;
    private final byte mEncrypt;
    private final byte mConfigureStatus;
    private final byte mConnectStatus;

    public ScanObj(String ssid, String mac, byte band, byte encrypt, byte configureStatus, byte connectStatus) {
        mSSID = ssid;
        mMac = mac;
        mBand = band;
        mEncrypt = encrypt;
        mConfigureStatus = configureStatus;
        mConnectStatus = connectStatus;
    }

    public String getSSID() {
        return mSSID;
    }

    public String getMac() {
        return mMac;
    }

    public byte getBand() {
        return mBand;
    }

    public byte getEncrypt() {
        return mEncrypt;
    }

    public byte getConfigureStatus() {
        return mConfigureStatus;
    }

    public byte getConnectStatus() {
        return mConnectStatus;
    }
}
