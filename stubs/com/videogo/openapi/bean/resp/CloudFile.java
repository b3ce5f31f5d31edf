/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): a recording kept in the cloud.
 */
package com.videogo.openapi.bean.resp;

public class CloudFile {
    private final String endTime;

    /** endTime as "yyyy-MM-dd HH:mm:ss". */
    public CloudFile(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
