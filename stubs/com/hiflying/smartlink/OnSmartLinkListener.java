/*
 * Stand-in for the Hi-Flying SmartLink SDK (com.hiflying.smartlink): its result callbacks.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
