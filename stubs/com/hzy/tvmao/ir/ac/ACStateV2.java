/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.ir.ac.ACStateV2: the state of an air
 * conditioner, one entry per mode, stored as JSON (com.dalronix.entity.IrState reads it).
 */
package com.hzy.tvmao.ir.ac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACStateV2 {
    public static final int POWER_ON = 0;
    public static final int POWER_OFF = 1;
    /** up-down direction 0 is swinging, the others are fixed positions */
    public static final int UDDIRECT_SWING = 0;

    public enum UDWindDirectKey {
        UDDIRECT_KEY_SWING, UDDIRECT_KEY_FIX
    }

    /** index of the current mode in modelList */
    public int curIndex;
    public int curPowerState = POWER_OFF;
    public int curUDDirect;
    public String curUDDirectType;
    /** timer keys; the stand-in has none */
    public Map<String, String> timeingkeyMap = new HashMap<>();
    public List<Model> modelList = new ArrayList<>();
    public List<Integer> udWindDirectList = new ArrayList<>();

    public static class Model {
        /** 0 cool, 1 heat, 2 auto, 3 fan, 4 dry */
        public int modelType;
        public int curTmp;
        public int lowTmp;
        public int highTmp;
        public boolean tempCanControl;
        public boolean windSpeedCanControl;
        /** 0 auto, 1 low, 2 medium, 3 high */
        public int curWindSpeed;
        public List<Integer> windSpeedList;
    }
}
