package com.lanvirel.android.smarthome.callback;

import java.util.Map;

/**
 * One device found by the LAN search: keys mac and ip.
 */
public interface SearchDeviceReceiver {

    void searchDeviceOnReceiver(Map<String, String> mapValue);
}
