/*
 * Plain holder of a long id and an int status.
 */
package com.dradenix.airnut.sdk.bean;

public class DetectResult {

	public long id;
	public int status;

}
