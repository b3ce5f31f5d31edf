/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): one alarm (a motion the device recorded).
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZAlarmInfo {
    private final String deviceSerial;
    private final Calendar alarmTime;

    public EZAlarmInfo(String deviceSerial, Calendar alarmTime) {
        this.deviceSerial = deviceSerial;
        this.alarmTime = alarmTime;
    }
}
