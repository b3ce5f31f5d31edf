/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): the state of one storage partition (0 normal, 2 needs formatting, 3 formatting).
 */
package com.videogo.openapi.bean;

public class EZStorageStatus {
    private final int index, status;

    public EZStorageStatus(int index, int status) {
        this.index = index;
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    public int getStatus() {
        return status;
    }
}
