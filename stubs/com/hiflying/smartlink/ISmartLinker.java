/*
 * Stand-in for the Hi-Flying SmartLink SDK (com.hiflying.smartlink): see v7.MulticastSmartLinker.
 */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void setOthers(String others);

    /** ssid[0] is the network the module is to join */
    void start(Context context, String password, String... ssid) throws Exception;

    void setTimeoutPeriod(int timeoutMillis);

    void stop();
}
