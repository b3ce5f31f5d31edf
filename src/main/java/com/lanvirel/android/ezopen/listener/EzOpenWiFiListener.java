package com.lanvirel.android.ezopen.listener;

/**
 * <p>Title: EzOpenWiFiListener</p>
 * <p>
 * <p>Description:  萤石wifi 配网 接口</p>
 */
public interface EzOpenWiFiListener {

    /**
     * 智能wifi 配网结果
     *
     * @param tag     tag 0：错误  1：成功
     * @param code    error code or sn
     * @param message error 信息或者 接口返回值信息
     */
    void ezOpenWiFiSmartOnReceiver(int tag, String code, Object message) throws Exception;

}
