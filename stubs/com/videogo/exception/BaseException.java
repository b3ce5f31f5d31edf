/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): the exception the SDK calls throw, with
 * the cloud's error code.
 */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo errorInfo;

    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        errorInfo = new ErrorInfo(errorCode, message);
    }

    public int getErrorCode() {
        return errorInfo.errorCode;
    }

    public ErrorInfo getObject() {
        return errorInfo;
    }
}
