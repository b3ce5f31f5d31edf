package com.lanvirel.android.smarthome.house.activity.framework;

import android.webkit.JavascriptInterface;

public interface FrameworkJavascript
{
    /**
     * webviewJS-> Native 函数
     * 
     * @param containerJson
     *            函数输入
     * @return 函数输出
     * @throws Exception
     */
    @JavascriptInterface
    String miotBaseSendContainerData(String containerJson) throws Exception;
}
