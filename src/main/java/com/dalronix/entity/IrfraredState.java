/*
 * Holds a flat, string-typed copy of device state: power, wind speed, Tmp range, mode and
 * UD-direction values as text, two control flags and two lists. Unlike IrState, every field starts
 * from a non-null default (strings at "0" or empty, lists as empty ArrayLists), so a fresh
 * instance can be read without null checks. Accessors do no parsing or validation, and setters can
 * still replace any default with null.
 */
package com.dalronix.entity;

import java.util.ArrayList;
import java.util.List;

public class IrfraredState {

    /**
     * Numbers are stored as text, so a caller comparing them or doing arithmetic must parse first;
     * "0" is the starting value for each such field.
     */
    private String curPowerState = "0";
    private String curWindSpeed = "0";
    private String curTmp = "0";

    private String highTmp = "0";
    private String lowTmp = "0";

    /**
     * Kept as a string here, whereas IrState models the same name as an empty object type.
     */
    private String expandKeyMap ="";
    private String modelType="0";

    private boolean tempCanControl = false;
    private boolean windSpeedCanControl = false;

    /**
     * Has no counterpart in IrState, and starts empty rather than "0".
     */
    private String windState = "";

    private String curUDDirect = "";
    private String curUDDirectType = "";

    /**
     * Both lists start as empty mutable ArrayLists, and the getters return that same instance, so
     * callers can add entries without calling a setter.
     */
    private List<Integer> udWindDirectList = new ArrayList<>();
    private List<String> windSpeedList = new ArrayList<>();

    public String getCurPowerState() {
        return curPowerState;
    }

    public void setCurPowerState(String curPowerState) {
        this.curPowerState = curPowerState;
    }

    public String getCurWindSpeed() {
        return curWindSpeed;
    }

    public void setCurWindSpeed(String curWindSpeed) {
        this.curWindSpeed = curWindSpeed;
    }

    public String getCurTmp() {
        return curTmp;
    }

    public void setCurTmp(String curTmp) {
        this.curTmp = curTmp;
    }

    public String getHighTmp() {
        return highTmp;
    }

    public void setHighTmp(String highTmp) {
        this.highTmp = highTmp;
    }

    public String getLowTmp() {
        return lowTmp;
    }

    public void setLowTmp(String lowTmp) {
        this.lowTmp = lowTmp;
    }

    public String getExpandKeyMap() {
        return expandKeyMap;
    }

    public void setExpandKeyMap(String expandKeyMap) {
        this.expandKeyMap = expandKeyMap;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public boolean isTempCanControl() {
        return tempCanControl;
    }

    public void setTempCanControl(boolean tempCanControl) {
        this.tempCanControl = tempCanControl;
    }

    public boolean isWindSpeedCanControl() {
        return windSpeedCanControl;
    }

    public void setWindSpeedCanControl(boolean windSpeedCanControl) {
        this.windSpeedCanControl = windSpeedCanControl;
    }

    public void setWindState(String windState) {
        this.windState = windState;
    }

    public String getWindState() {
        return windState;
    }

    public List<String> getWindSpeedList() {
        return windSpeedList;
    }

    public String getCurUDDirect() {
        return curUDDirect;
    }

    public void setCurUDDirect(String curUDDirect) {
        this.curUDDirect = curUDDirect;
    }

    public String getCurUDDirectType() {
        return curUDDirectType;
    }

    public void setCurUDDirectType(String curUDDirectType) {
        this.curUDDirectType = curUDDirectType;
    }

    public List<Integer> getUdWindDirectList() {
        return udWindDirectList;
    }

    public void setUdWindDirectList(List<Integer> udWindDirectList) {
        this.udWindDirectList = udWindDirectList;
    }

    public void setWindSpeedList(List<String> windSpeedList) {
        this.windSpeedList = windSpeedList;
    }
}
