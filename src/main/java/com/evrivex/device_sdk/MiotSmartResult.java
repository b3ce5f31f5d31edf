/*
 * Callbacks Miot_SmartConfig uses to report failure codes, the device MAC on success, and router
 * linking.
 */
package com.evrivex.device_sdk;

public interface MiotSmartResult {
    public void smart_fail(int fail_code, String fail_message);

    public void smart_success(String data);
    public void link_route(boolean isLinkRoute);
}
