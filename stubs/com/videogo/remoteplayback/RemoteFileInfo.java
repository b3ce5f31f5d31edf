/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): a recording file on a device, as listed for
 * playback; the app only passes it on.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

public class RemoteFileInfo {
    private final Calendar startTime, stopTime;

    public RemoteFileInfo(Calendar startTime, Calendar stopTime) {
        this.startTime = startTime;
        this.stopTime = stopTime;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }
}
