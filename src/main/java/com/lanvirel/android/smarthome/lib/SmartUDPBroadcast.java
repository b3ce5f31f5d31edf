/*
 * Sends WiFi credentials as a timed series of UDP packets through the shared UdpSmartSocket. The
 * sequence is 30 start markers, one packet per SSID character, 3 separators, one per password
 * character, 3 end markers, then two values derived from a CRC of both. A 10 ms pause sits between
 * packets, and each send's result is ignored.
 */
package com.lanvirel.android.smarthome.lib;

import com.lanvirel.android.smarthome.protocol.UdpSmartSocket;
import com.lanvirel.android.smarthome.utils.CRC16Utils;
import com.lanvirel.android.smarthome.utils.HexString;
import com.lanvirel.android.smarthome.utils.SmartConsts;
import com.lanvirel.android.smarthome.utils.URLEncoderUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartUDPBroadcast {
	private UdpSmartSocket cuUdpSocket = UdpSmartSocket.getInstance();
	private int date = 10;

	public void start(String ssid, String password) {
		char[] chSSID;
		try {
			// If encoding throws, the raw SSID characters are sent instead.
			chSSID = URLEncoderUtils.URLEncoderChineseSSID(ssid);
		} catch (Exception e) {
			chSSID = ssid.toCharArray();
		}

		// Any failure while sending, including an interrupted sleep, is swallowed, so the caller
		// gets no sign that the sequence stopped early.
		try {
			char[] chPWD = password.toCharArray();
			sendData(chSSID, chPWD);
		} catch (Exception e1) {

		}

	}

	private void sendData(char[] chSSID, char[] chPWD) throws Exception {
		List<Integer> shortValue = new ArrayList<Integer>();
		List<Integer> keyValue = new ArrayList<Integer>();
		for (int i = 0; i < 30; i++) {
			send(SmartConsts.SMART_FIRST_SGIN);
			Thread.sleep(10L);
		}

		for (int i = 0; i < chSSID.length; i++) {
			int ascii = chSSID[i];
			send(HexString.randomNumStr(ascii));
			Thread.sleep(10L);
		}

		for (int i = 0; i < 3; i++) {
			send(SmartConsts.SMART_TWO_SGIN);
			Thread.sleep(10L);
		}

		for (int i = 0; i < chPWD.length; i++) {
			int ascii = chPWD[i];
			send(HexString.randomNumStr(ascii));
			Thread.sleep(10L);
		}

		for (int i = 0; i < 3; i++) {
			Thread.sleep(10L);
			send(SmartConsts.SMART_THIRD_SGIN);
		}
		// The checksum input is each character's decimal code followed by a space. SSID "ab" with
		// password "1" gives "97 98 49 ".
		String str = "";
		for (int i = 0; i < chSSID.length; i++) {
			int ascii = chSSID[i];
			str += ascii + " ";
		}

		for (int i = 0; i < chPWD.length; i++) {
			int ascii = chPWD[i];
			str += ascii + " ";
		}

		String crc = CRC16Utils.getCRC(str);
		int maxLen = CRC16Utils.getCrcMaxLen(crc);
		int minLen = CRC16Utils.getCrcMinLen(crc);

		Thread.sleep(10L);
		send(HexString.randomNumStr(maxLen));
		Thread.sleep(10L);
		send(HexString.randomNumStr(minLen));
	}

	private boolean send(String string) {
		return cuUdpSocket.sendData(string);
	}

}
