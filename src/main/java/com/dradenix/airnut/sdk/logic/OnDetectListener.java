package com.dradenix.airnut.sdk.logic;

/**
 * 向空气果发送检测指令的监听接口
 */
public interface OnDetectListener {
    /**
     * 向空气果发送检测指令成功
     */
    void detectSuccess();

    /**
     * 向空气果发送检测指令失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void detectFailed(ErrorType errorType);
}
