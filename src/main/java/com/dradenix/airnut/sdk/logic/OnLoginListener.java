package com.dradenix.airnut.sdk.logic;

/**
 * 登录账号的监听接口
 */
public interface OnLoginListener {
    /**
     * 登陆账户成功
     */
    void loginSuccess();

    /**
     * 登录账户失败
     * @param errorType 失败的错误信息类
     * @see ErrorType
     */
    void loginFailed(ErrorType errorType);
}
