package com.dradenix.airnut.sdk.logic;

/**
 * 空气果检测间隔设置监听
 */
public interface OnDetectIntervalSetListener {
    /**
     * 设置检测间隔成功
     */
    void timeSetSuccess();

    /**
     * 设置检测间隔失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void timeSetFailed(ErrorType errorType);
}
