/*
 * Provides one lazily created shared instance. getInstance is synchronized and also rechecks under
 * the class lock, so every caller gets the same object.
 */
package com.lanvirel.android.smarthome.house.js;

/**
 * 功能：组装js返回的标准协议数据格式
 */

public class MiotBulidContainer {
    //单例引用
    private static MiotBulidContainer instance = null;

    public static synchronized MiotBulidContainer getInstance() {
        if (instance == null) {
            synchronized (MiotBulidContainer.class) {
                if (instance == null) {
                    instance = new MiotBulidContainer();
                }
            }
        }
        return instance;
    }

}
