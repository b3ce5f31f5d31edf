package com.lanvirel.android.smarthome.house.share;

/**
 * 友盟分享状态监听
 */

public interface UMShareStateListener {

    /**
     * @param success 成功状态标识
     *                1分享成功
     *                -1分享失败
     *                -2用户取消
     * @param msg     成功或者失败的消息
     * @param type    分享途径
     */
    void shareState(int success, String msg, String type);
}
