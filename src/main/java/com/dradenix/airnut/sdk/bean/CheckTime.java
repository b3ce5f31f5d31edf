/*
 * Holds a station's detection schedule as four strings, kept exactly as the server sends them;
 * toString prints all four fields.
 */
package com.dradenix.airnut.sdk.bean;

public class CheckTime {

	public String time;
	public String night_time;
	public String night_start; // 夜间检测起始时间
	public String night_length; // 夜间检测时长

	@Override
	public String toString() {
		return "CheckTime{" + "time='" + time + '\'' + ", night_time='"
				+ night_time + '\'' + ", night_start='" + night_start + '\''
				+ ", night_length='" + night_length + '\'' + '}';
	}
}
