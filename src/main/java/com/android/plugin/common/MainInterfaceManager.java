/*
 * Keeps one host implementation in a static field; each set replaces the previous one, and get
 * returns null until set.
 */
package com.android.plugin.common;

/**
 * 宿主在打开插件前设置接口实现，插件通过 getMainInterface() 取得后回调宿主
 */
public class MainInterfaceManager {

    private static MainInterface mainInterface;

    public static void setMainInterfaceManager(MainInterface impl) {
        mainInterface = impl;
    }

    public static MainInterface getMainInterface() {
        return mainInterface;
    }
}
