package com.dradenix.airnut.sdk.logic;

import com.dradenix.airnut.sdk.http.ClockResp;

/**
 * 空气果语音闹钟获取监听
 */
public interface OnAlarmClockGetListener {
    /**
     * 获取闹钟成功
     * @param resp 请求回来的闹钟设置数据
     */
    void alarmClockGetSuccess(ClockResp resp);

    /**
     * 获取闹钟失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void alarmClockGetFailed(ErrorType errorType);
}
