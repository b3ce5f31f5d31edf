/*
 * Stand-in for the Alipay SDK's H5PayCallback: the outcome of an H5 cashier payment.
 */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
