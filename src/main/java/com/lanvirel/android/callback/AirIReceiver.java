package com.lanvirel.android.callback;

/**
 * <p>Title: AirIReceiver</p>
 */
public interface AirIReceiver {

    // 登陆
    void loginOnReceiver(int tag, String code, String message);

    // 激活
    void activateAirOnReceiver(int tag, String code, String message);

}
