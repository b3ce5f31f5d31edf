/*
 * Wi-Fi name and password pair, set once through the constructor.
 */
package com.dradenix.airnut.sdk.bean;

public class WifiInfo {

	public String name;
	public String pwd;

	public WifiInfo(String name, String pwd) {
		this.name = name;
		this.pwd = pwd;
	}
}
