/*
 * Lists device kinds, each with an integer code and a display label, and maps codes back to
 * constants through a static HashMap filled in a static block. Codes 1 to 18 name devices, -2
 * marks an unknown one, and 101 to 103 are search categories, going by their comments. Labels
 * repeat, for example "Fun" and "Sport" each cover several constants, so only the code identifies
 * a type. The int constants at the end are status codes that are not tied to any constant.
 */
package com.dradenix.airnut.sdk.utils;

import java.util.HashMap;

public enum DeviceType {
    /**
     * not known
     */
    AIRNUT_UNKNOW(-2, "空气果"),

    AIRNUT_ONE(1, "空气果1"),

    AIRNUT_ONE_OUT(2, "空气果1"),

    AIRNUT_ONE_S(3, "空气果1S"),

    AIRNUT_ONE_S_OUT(4, "空气果1S"),

    AIRNUT_TWO(5, "空气果2"),

    /**
     * PM25
     */
    AIRNUT_TWO_NODE_PM25(6, "PM2.5子机"),

    /**
     * CO2
     */
    AIRNUT_TWO_NODE_CO2(7, "CO₂子机"),

    /**
     * CH2O
     */
    AIRNUT_TWO_NODE_CH2O(8, "CH₂O子机"),

    /**
     * Fun pm25
     */
    AIRNUT_FUN_PM25(9, "Fun"),


    /**
     * CH2O
     */
    AIRNUT_FUN_CH2O(10, "Fun"),

    /**
     * CO2
     */
    AIRNUT_FUN_CO2(11, "FUN"),

    /**
     * Sport capsule pm25
     */
    AIRNUT_SPORT_PM25(12, "Sport"),

    /**
     * Sport capsule CO2
     */
    AIRNUT_SPORT_CO2(13, "Sport"),

    /**
     * Sport capsule CH2O
     */
    AIRNUT_SPORT_CH2O(14, "Sport"),

    /**
     * moji tob
     */
    AIRNUT_TOB_PM25(15, "PM2.5"),

    AIRNUT_TOB_CO2(16, "CO₂"),

    AIRNUT_TOB_CH2O(17, "CH₂O"),

    /**
     * AIRNUT_TOF and the three search categories carry an empty label.
     */
    AIRNUT_TOF(18, ""),
    /**
     * 胶囊搜索
     */
    AIRNUT_SPORT(101, ""),

    /**
     * FUN罐子搜索
     */
    AIRNUT_FUN(102, ""),

    /**
     * 子机搜索
     */
    AIRNUT_TWO_NODE(103, "");

    private int value;
    /**
     * getName returns this label, which differs from the inherited name(); for AIRNUT_TWO, getName
     * gives "空气果2" while name() gives "AIRNUT_TWO".
     */
    private String name;

    DeviceType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null for any code not put in the map, such as 0 or 19, so callers must handle null.
     */
    public static DeviceType getTypeByValue(int value) {
        return hashMap.get(value);
    }

    /**
     * Enum constants are created before this field and the static block below run, so the block
     * can read them; a new constant must also get a put there or lookup returns null for it.
     */
    private static HashMap<Integer, DeviceType> hashMap = new HashMap<>();
    static {
        hashMap.put(AIRNUT_UNKNOW.getValue(), AIRNUT_UNKNOW);
        hashMap.put(AIRNUT_ONE.getValue(), AIRNUT_ONE);
        hashMap.put(AIRNUT_ONE_OUT.getValue(), AIRNUT_ONE_OUT);
        hashMap.put(AIRNUT_ONE_S.getValue(), AIRNUT_ONE_S);
        hashMap.put(AIRNUT_ONE_S_OUT.getValue(), AIRNUT_ONE_S_OUT);
        hashMap.put(AIRNUT_TWO.getValue(), AIRNUT_TWO);

        hashMap.put(AIRNUT_TWO_NODE_PM25.getValue(), AIRNUT_TWO_NODE_PM25);
        hashMap.put(AIRNUT_TWO_NODE_CO2.getValue(), AIRNUT_TWO_NODE_CO2);
        hashMap.put(AIRNUT_TWO_NODE_CH2O.getValue(), AIRNUT_TWO_NODE_CH2O);

        hashMap.put(AIRNUT_FUN_PM25.getValue(), AIRNUT_FUN_PM25);
        hashMap.put(AIRNUT_FUN_CH2O.getValue(), AIRNUT_FUN_CH2O);
        hashMap.put(AIRNUT_FUN_CO2.getValue(), AIRNUT_FUN_CO2);

        hashMap.put(AIRNUT_SPORT_PM25.getValue(), AIRNUT_SPORT_PM25);
        hashMap.put(AIRNUT_SPORT_CO2.getValue(), AIRNUT_SPORT_CO2);
        hashMap.put(AIRNUT_SPORT_CH2O.getValue(), AIRNUT_SPORT_CH2O);

        hashMap.put(AIRNUT_TOB_PM25.getValue(), AIRNUT_TOB_PM25);
        hashMap.put(AIRNUT_TOB_CO2.getValue(), AIRNUT_TOB_CO2);
        hashMap.put(AIRNUT_TOB_CH2O.getValue(), AIRNUT_TOB_CH2O);

        hashMap.put(AIRNUT_TOF.getValue(), AIRNUT_TOF);

        hashMap.put(AIRNUT_SPORT.getValue(), AIRNUT_SPORT);
        hashMap.put(AIRNUT_FUN.getValue(), AIRNUT_FUN);
        hashMap.put(AIRNUT_TWO_NODE.getValue(), AIRNUT_TWO_NODE);
    }

    /**
     * 设备在线
     */
    public static final int AIRNUT_ONLINE = 0;

    /**
     * 设备离线
     */
    public static final int AIRNUT_OFFLINE = 1;

    /**
     * 添加设备
     */
    public static final int AIRNUT_ADD = -1;

}
