/*
 * Declares the handler groups the JavaScript bridge dispatches to. Each one takes the parsed
 * message type and the raw JSON message, and returns the string handed back to the JavaScript
 * caller.
 */
package com.lanvirel.android.smarthome.house.webview.common;

public interface IFrameworkJavascript {

    /**
     * IPC(视频流)
     */
    String onIPCService(String type, String methodName) throws Exception;

    /**
     * 平台业务
     */
    String onBuzService(String type, String methodName) throws Exception;

    /**
     * vsp指令透传
     */
    String onVspService(String type, String methodName) throws Exception;

    /**
     * 本地
     */
    String onLocalService(String type, String methodName) throws Exception;

    /**
     * 蓝牙服务
     */
    String onBlueToothService(String type, String methodName) throws Exception;

    /**
     * 其他服务
     */
    String onOtherService(String type, String methodName) throws Exception;

    /**
     * 第三方服务
     */
    String onThirdService(String type, String methodName) throws Exception;

}
