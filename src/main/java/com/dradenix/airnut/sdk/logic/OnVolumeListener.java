package com.dradenix.airnut.sdk.logic;

/**
 * 空气果音量调节监听
 */
public interface OnVolumeListener {
    /**
     * 设置音量成功
     */
    void setVolumeSuccess();

    /**
     * 设置音量失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void setVolumeFailed(ErrorType errorType);
}
