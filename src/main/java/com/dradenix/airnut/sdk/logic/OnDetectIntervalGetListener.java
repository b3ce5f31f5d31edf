package com.dradenix.airnut.sdk.logic;

import com.dradenix.airnut.sdk.http.CheckTimeResp;

/**
 * 空气果检测间隔获取监听
 */
public interface OnDetectIntervalGetListener {
    /**
     * 获取检测间隔成功
     * @param resp 请求回来的间隔数据
     */
    void timeCheckSuccess(CheckTimeResp resp);

    /**
     * 获取检测间隔失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void timeCheckFailed(ErrorType errorType);
}
