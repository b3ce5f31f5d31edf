package com.dradenix.airnut.sdk.bean;

import java.io.Serializable;

public class Alarm implements Serializable {

	// t, l, il, p are the server's JSON keys: time, loop, isLimit, power
	public int t;
	public int l;
	public int il;
	public int p;
	/**
	 * hour, minute and addNew are never sent by AlarmClockForSetRequest; only t, l, il and p are.
	 */
	public int hour;
	public int minute;
	public boolean addNew;

	@Override
	public String toString() {
		return "Alarm{" + "t=" + t + ", hour=" + hour + ", minute="
				+ minute + ", l=" + l + ", il=" + il + ", p=" + p
				+ ", addNew=" + addNew + '}';
	}
}
