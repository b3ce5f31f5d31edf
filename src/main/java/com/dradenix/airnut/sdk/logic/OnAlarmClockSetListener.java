package com.dradenix.airnut.sdk.logic;

/**
 * 空气果语音闹钟设置监听
 */
public interface OnAlarmClockSetListener {
    /**
     * 设置闹钟成功
     */
    void alarmClockSetSuccess();

    /**
     * 设置闹钟失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void alarmClockSetFailed(ErrorType errorType);
}
