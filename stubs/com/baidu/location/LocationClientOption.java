/*
 * Stand-in for the Baidu location SDK's LocationClientOption: how often to locate and what to add
 * to a fix.
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean needAddress;
    boolean needLocationDescribe;

    /** Milliseconds between fixes; below 1000 there is one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }
}
