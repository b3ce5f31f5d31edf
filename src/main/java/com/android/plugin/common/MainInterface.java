package com.android.plugin.common;

import com.android.plugin.common.data.PluginResult;

import java.util.Map;

/**
 * 插件调用宿主的接口：宿主实现后通过 MainInterfaceManager 交给插件
 */
public interface MainInterface {

    /** 执行设备动作（设备代理的 doAction），成功的命令由宿主下发给设备 */
    PluginResult doAction(String actionName, Map<String, Object> params) throws Exception;

    /** 同上，带代理名 */
    PluginResult doAction(String agentName, String actionName, Map<String, Object> params) throws Exception;

    /** 组包并下发 */
    PluginResult buildPackage(String agentName, String actionName, Map<String, Object> params) throws Exception;

    /** 解析设备上报的数据 */
    PluginResult parsePackage(Map<String, Object> params) throws Exception;

    /** 设备所在城市 */
    String doCityName() throws Exception;

    /** 结束插件 */
    String doFinishPlugin(String packageName) throws Exception;

    /** 设备的地址信息（json） */
    String getLocation() throws Exception;
}
