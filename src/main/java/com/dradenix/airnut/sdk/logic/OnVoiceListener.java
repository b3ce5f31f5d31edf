package com.dradenix.airnut.sdk.logic;

/**
 * 空气果语音播报监听
 */
public interface OnVoiceListener {
    /**
     * 播放语音成功
     */
    void playVoiceSuccess();

    /**
     * 播放语音失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void playVoiceFailed(ErrorType errorType);
}
