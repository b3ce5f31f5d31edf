/*
 * Carries one refresh flag, set only through the constructor.
 */
package com.lanvirel.android.smarthome.house.entity;

public class GateWaySubPu {
    public boolean reflash = false;
    public GateWaySubPu(boolean reflash){
        this.reflash = reflash;
    }
}
