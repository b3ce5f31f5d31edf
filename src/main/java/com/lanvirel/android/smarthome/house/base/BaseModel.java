/*
 * Gives implementers one shared PlatformManager instance as a constant.
 */
package com.lanvirel.android.smarthome.house.base;

import com.android.miot.webservice.PlatformManager;

public interface BaseModel {
    PlatformManager platformManager =  PlatformManager.getInstance();
}
