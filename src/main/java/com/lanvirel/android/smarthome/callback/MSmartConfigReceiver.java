/*
 * Callback for provisioning: the final result with its code and details, errors meant for a short
 * on-screen message, and progress.
 */
package com.lanvirel.android.smarthome.callback;

import java.util.Map;

/**
 * 配网结果回调：code 1 为成功，其它为状态或失败码（10000 + 类型码*100 + 状态码）。
 */
public interface MSmartConfigReceiver {

    void mSmartConfig(int errorCode, String message, Map<String, Object> mapValue);

    void mSmartConfigToastError(int errorCode, String message, Map<String, Object> mapValue);

    void mSmartConfigProgress(int progress);
}
