/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): the answer to probing a device before adding it; the error says why it can't be added as is.
 */
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

public class EZProbeDeviceInfoResult {
    private final BaseException baseException;

    public EZProbeDeviceInfoResult(BaseException baseException) {
        this.baseException = baseException;
    }

    public BaseException getBaseException() {
        return baseException;
    }
}
