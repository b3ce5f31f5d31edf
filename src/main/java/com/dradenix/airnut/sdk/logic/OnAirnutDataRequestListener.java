package com.dradenix.airnut.sdk.logic;

/**
 * 获取空气果检测数据的监听接口
 */
public interface OnAirnutDataRequestListener {
    /**
     * 获取检测结果成功
     * @param result 检测结果
     */
    void dataRequestSuccess(String result);

    /**
     * 获取检测数据失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void dataRequestFailed(ErrorType errorType);
}
