/*
 * One prompt for a home node, made of tip text and its explanation.
 */
package com.dradenix.airnut.sdk.bean;

public class HomeTip {
	public String tips;
	public String desc;
}
