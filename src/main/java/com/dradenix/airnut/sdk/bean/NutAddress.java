/*
 * Address parts from province down to street number, all strings.
 */
package com.dradenix.airnut.sdk.bean;

public class NutAddress {

	public String province;

	public String city;

	public String district;
	public String street;
	public String streetNumber;
}
