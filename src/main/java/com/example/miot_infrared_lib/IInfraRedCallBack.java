package com.example.miot_infrared_lib;

/**
 * The first argument of both callbacks echoes the request code the caller set, so one listener can
 * tell which request answered.
 */
public interface IInfraRedCallBack {
    /**
     * 请求成功回调
     * @param code  TwoValue.REQUEST_ONLINE    二次获取遥控器列表
     *              TwoValue.REQUEST_CHECK_ONLINE_STATUS 检查在线状态
     *              TwoValue.REQUEST_MORE_DETAIL    networkAddress表外的遥控器
     * @param deviceID 获取的遥控器列表
     * @param retObject 列表公司和型号
     */
    void onSuccess(String code, String deviceID, Object retObject);

    /**
     * 请求失败回调 用户自己重试逻辑
     * @param code  TwoValue.REQUEST_ONLINE    二次获取遥控器列表
     *              TwoValue.REQUEST_CHECK_ONLINE_STATUS 检查在线状态
     *              TwoValue.REQUEST_MORE_DETAIL    networkAddress表外的遥控器
     * @param retCode 错误码
     * @param retInfo 错误信息
     */
    void onFail(String code, Integer retCode, String retInfo);
}
