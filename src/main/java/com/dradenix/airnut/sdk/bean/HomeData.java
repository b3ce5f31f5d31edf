/*
 * Readings for one home node: pm25, co2, hcho, temp and humidity each have a double value, an int
 * level and a text description, plus one detectTime for the set.
 */
package com.dradenix.airnut.sdk.bean;

public class HomeData {
	
	public double pm25;
	public int pm25Level;
	public String pm25Desc;
	
	public double co2;
	public int co2Level;
	public String co2Desc;
	
	public double hcho;
	public int hchoLevel;
	public String hchoDesc;
	
	public double temp;
	public int tempLevel;
	public String tempDesc;
	
	public double humidity;
	public int humidityLevel;
	public String humidityDesc;

	public long detectTime;
}
