package com.dradenix.airnut.sdk.logic;

// 空气果设备类型
public enum AirnutType {
	
	/**
	 * 空气果1
	 */
	AIRNUT_ONE(1, "空气果1"), 
	/**
	 * 空气果1S
	 */
	AIRNUT_ONE_S(3, "空气果1S"),
    /**
     * Airnut Ⅱ类型空气果设备
     */
	AIRNUT_TWO(5, "空气果2"),
	/**
	 * fun PM2.5类型
	 */
	AIRNUT_FUN_PM25(9, "Fun"),
	/**
	 * fun CH₂O类型
	 */
	AIRNUT_FUN_CH2O(10, "Fun"),
	/**
	 * fun CO₂类型
	 */
	AIRNUT_FUN_CO2(11, "FUN"),
	/**
	 * Tob PM2.5类型
	 */
	AIRNUT_TOB_PM25(15, "PM2.5"),
	/**
	 * Tob CO₂类型
	 */
	AIRNUT_TOB_CO2(16, "CO₂"),
	/**
	 * Tob CH₂O类型
	 */
	AIRNUT_TOB_CH2O(17, "CH₂O");

	/**
	 * Numeric type code matched against InnerStation.type. Codes are not contiguous, for example
	 * 1, 3, 5, 9.
	 */
	private int value;
	/**
	 * Display label only, and not unique: two types share "Fun".
	 */
	private String name;

	private AirnutType(int value ,String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}
	
	public String getName() {
		return name;
	}
}
