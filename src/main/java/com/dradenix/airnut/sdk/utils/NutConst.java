/*
 * Integer codes for selection state and for which data series to show, plus two mutable static
 * fields shared across the process: the selected node id and how the map was opened, where -1
 * means not set.
 */
package com.dradenix.airnut.sdk.utils;

public class NutConst {
    // 未选中
    public static final int NUT_NOT_SELECTED = 0;
    // 选中母体
    public static final int NUT_HOST_SELECTED = 1;
    // 选中母体子节点
    public static final int NUT_HOST_NODE_SELECTED = 2;
    // 选中节点
    public static final int NUT_NODE_SELECTED = 3;

    // 显示包含主母体和子节点
    public static final int DATA_ALL_SHOW = 0;
    // 只选中母体子节点的 co2
    public static final int DATA_CO2_SHOW = 1;
    // 只选中母体子节点的  pm25
    public static final int DATA_PM25_SHOW = 2;
    // 只选中母体子节点的  temp
    public static final int DATA_TEMP_SHOW = 3;
    // 只选中母体子节点的 hum
    public static final int DATA_HUM_SHOW = 4;

    /**
     * Extends the DATA_*_SHOW sequence after DATA_HUM_SHOW (4).
     */
    public static final int DATA_PRESS_SHOW = 5;

    public static final int DATA_HCHO_SHOW = 6;


    // 选中节点ID
    public static long selectNodeId = -1;

    // 首页地图
    public static final int SHOW_MAP_MAIN = 0x01;
    // 地图界面
    public static final int SHOW_MAP_ATTENTION = 0x02;
    // 用户打开地图的方式记录
    public static int showMapAttention = -1;
}
