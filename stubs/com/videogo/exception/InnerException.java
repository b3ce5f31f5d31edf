/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): an error on the phone's side, such as a
 * picture that can't be written.
 */
package com.videogo.exception;

public class InnerException extends BaseException {
    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
