package com.lanvirel.android.smarthome.house.pay;

import java.util.Map;

/**
 * 支付宝支付结果: the map PayTask.payV2 answers, read by its keys. resultStatus "9000" is paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * AliPay passes null when the order could not be read; both values then stay null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
