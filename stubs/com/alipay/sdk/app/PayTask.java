/*
 * Stand-in for the Alipay SDK's PayTask: there is no Alipay here to pay with, so every payment ends
 * as one the user did not complete (result status "6001", cancelled). Only a test's own call to
 * setResultStatus can make it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The status the next payments end with; "6001" is "cancelled by the user". */
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests: the status the following payments end with ("9000" is paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /** Runs the app payment of the order string; blocks, so callers run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = resultStatus;
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "payment not completed");
        return result;
    }

    /**
     * Takes over the payment of an H5 cashier page; the outcome comes to the callback on another
     * thread. Returns false when there is no page to take over.
     */
    public boolean payInterceptorWithUrl(final String url, boolean showPayLoading, final H5PayCallback callback) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        final String status = resultStatus;
        new Thread() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(status, "9000".equals(status) ? url : ""));
            }
        }.start();
        return true;
    }
}
