package com.dradenix.airnut.sdk.logic;

/**
 * 空气果是否在线查询的监听接口
 */
public interface OnOfflineListener {
    /**
     * 获取空气果是否在线成功
     * @param offline true表示空气果离线，false表示空气果在线
     */
    void onOfflineSuccess(boolean offline);

    /**
     * 获取空气果是否在线失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void onOfflineFailed(ErrorType errorType);
}
