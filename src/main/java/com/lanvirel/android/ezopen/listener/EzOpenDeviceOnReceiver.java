/*
 * Callbacks for device add results and availability state, each carrying a tag, code and message.
 */
package com.lanvirel.android.ezopen.listener;

public interface EzOpenDeviceOnReceiver {

    // 添加信息
    void ezOpenAddDeviceOnReceiver(int tag, String code, Object message)
            throws Exception;

    // 可用状态
    void ezOpenDeviceStateOnReceiver(int tag, String code, Object message)
            throws Exception;
}
