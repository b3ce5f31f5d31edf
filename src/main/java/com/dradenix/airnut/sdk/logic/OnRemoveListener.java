package com.dradenix.airnut.sdk.logic;

/**
 * 解绑空气果的监听接口
 */
public interface OnRemoveListener {
    /**
     * 解绑空气果成功
     */
    void removeSuccess();

    /**
     * 解绑空气果失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void removeFailed(ErrorType errorType);
}
