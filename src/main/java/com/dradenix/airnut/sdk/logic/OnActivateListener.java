package com.dradenix.airnut.sdk.logic;

/**
 * 激活空气果的监听接口
 */
public interface OnActivateListener {
    /**
     * 激活空气果成功
     * @param name 空气果名称
     */
    void activateSuccess(String name);

    /**
     * 激活空气果失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void activateFailed(ErrorType errorType);
}
