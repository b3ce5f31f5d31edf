/*
 * Contract for turning Wi-Fi credentials and heartbeats into Bluetooth byte frames and decoding
 * received bytes into a key-value map.
 */
package com.evrivex.protocol;

import java.util.Map;

public interface BluetoothProtocol {

	byte[] SmartConfigEncode(String ssid, String psw);

	byte[] HeartbeatEncode();

	Map<String, Object> decode(byte[] bluetooth);

	byte[] hexEncode(byte[] data);

}
