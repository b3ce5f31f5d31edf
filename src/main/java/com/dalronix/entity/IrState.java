/*
 * Holds one snapshot of device state as plain mutable fields: power, index and UD-direction values
 * at the top, plus a list of ModelListBean entries, each with its own Tmp range, wind speed and
 * control flags. Every member is a bare getter or setter with no checks, so values pass through
 * unchanged and no call order is needed. Object fields and lists stay null until set, and getters
 * return the stored list reference itself, not a copy.
 */
package com.dalronix.entity;

import java.util.List;

/**
 * Fields keep Java defaults until a setter runs: ints read 0 and every reference, including all
 * four lists, reads null, so callers must check before iterating.
 */
public class IrState {

    private int curIndex;
    private int curPowerState;
    private int curUDDirect;
    private String curUDDirectType;
    private TimeingkeyMapBean timeingkeyMap;
    /**
     * Because of the wildcard element type, code that gets this list through the getter can read
     * elements only as Object and cannot add anything but null.
     */
    private List<?> configKeyList;
    private List<ModelListBean> modelList;
    private List<Integer> udWindDirectList;

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public int getCurPowerState() {
        return curPowerState;
    }

    public void setCurPowerState(int curPowerState) {
        this.curPowerState = curPowerState;
    }

    public int getCurUDDirect() {
        return curUDDirect;
    }

    public void setCurUDDirect(int curUDDirect) {
        this.curUDDirect = curUDDirect;
    }

    public String getCurUDDirectType() {
        return curUDDirectType;
    }

    public void setCurUDDirectType(String curUDDirectType) {
        this.curUDDirectType = curUDDirectType;
    }

    public TimeingkeyMapBean getTimeingkeyMap() {
        return timeingkeyMap;
    }

    public void setTimeingkeyMap(TimeingkeyMapBean timeingkeyMap) {
        this.timeingkeyMap = timeingkeyMap;
    }

    public List<?> getConfigKeyList() {
        return configKeyList;
    }

    public void setConfigKeyList(List<?> configKeyList) {
        this.configKeyList = configKeyList;
    }

    public List<ModelListBean> getModelList() {
        return modelList;
    }

    public void setModelList(List<ModelListBean> modelList) {
        this.modelList = modelList;
    }

    public List<Integer> getUdWindDirectList() {
        return udWindDirectList;
    }

    public void setUdWindDirectList(List<Integer> udWindDirectList) {
        this.udWindDirectList = udWindDirectList;
    }

    /**
     * Declares no fields, so an instance carries no data of its own.
     */
    public static class TimeingkeyMapBean {
    }

    /**
     * lowTmp, highTmp and curTmp are set independently, and nothing here keeps curTmp between the
     * other two or lowTmp below highTmp.
     */
    public static class ModelListBean {

        private int curTmp;
        private int curWindSpeed;
        private ExpandKeyMapBean expandKeyMap;
        private int highTmp;
        private int lowTmp;
        private int modelType;
        private boolean tempCanControl;
        private boolean windSpeedCanControl;
        /**
         * Speeds are kept as strings while curWindSpeed is an int, so matching the two needs a
         * conversion by the caller.
         */
        private List<String> windSpeedList;

        public int getCurTmp() {
            return curTmp;
        }

        public void setCurTmp(int curTmp) {
            this.curTmp = curTmp;
        }

        public int getCurWindSpeed() {
            return curWindSpeed;
        }

        public void setCurWindSpeed(int curWindSpeed) {
            this.curWindSpeed = curWindSpeed;
        }

        public ExpandKeyMapBean getExpandKeyMap() {
            return expandKeyMap;
        }

        public void setExpandKeyMap(ExpandKeyMapBean expandKeyMap) {
            this.expandKeyMap = expandKeyMap;
        }

        public int getHighTmp() {
            return highTmp;
        }

        public void setHighTmp(int highTmp) {
            this.highTmp = highTmp;
        }

        public int getLowTmp() {
            return lowTmp;
        }

        public void setLowTmp(int lowTmp) {
            this.lowTmp = lowTmp;
        }

        public int getModelType() {
            return modelType;
        }

        public void setModelType(int modelType) {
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

        public List<String> getWindSpeedList() {
            return windSpeedList;
        }

        public void setWindSpeedList(List<String> windSpeedList) {
            this.windSpeedList = windSpeedList;
        }

        /**
         * Empty like TimeingkeyMapBean, so expandKeyMap can hold an instance but no values.
         */
        public static class ExpandKeyMapBean {
        }
    }
}
