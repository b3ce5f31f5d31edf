/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.KKACManagerV2: the air-conditioner state
 * machine. A remote's exts give its modes, temperature range, fan speeds and up-down directions;
 * the keys change the state, and getACIRPattern encodes the whole state as one IR frame: device
 * code, power/mode/swing/fan, temperature/direction, checksum (IrCloud.pattern).
 */
package com.hzy.tvmao;

import com.google.gson.Gson;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.kookong.app.data.IrData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KKACManagerV2 {
    private static final int MODE_FAN = 3;
    private static final int MODE_DRY = 4;
    private static final int DEFAULT_TMP = 26;
    private final Gson gson = new Gson();
    private Map<Integer, String> exts = new HashMap<>();
    private ACStateV2 state = defaultState();

    /** Takes the remote and starts from its default state; the keys of an air conditioner come from its state. */
    public void initIRData(int rid, Map<Integer, String> exts, ArrayList<IrData.IrKey> keys) {
        this.exts = exts == null ? new HashMap<Integer, String>() : exts;
        state = defaultState();
    }

    /** The state lives in this object and in the caller's store; nothing runs while the screen is away. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** An empty string gives the remote's default state. */
    public void setACStateV2FromString(String acState) {
        state = acState == null || acState.isEmpty() ? defaultState() : gson.fromJson(acState, ACStateV2.class);
    }

    public String getACStateV2InString() {
        return gson.toJson(state);
    }

    public int getPowerState() {
        return state.curPowerState;
    }

    public void changePowerState() {
        state.curPowerState = state.curPowerState == ACStateV2.POWER_ON ? ACStateV2.POWER_OFF : ACStateV2.POWER_ON;
    }

    /** Next fan speed of the mode. */
    public void changeWindSpeed() {
        ACStateV2.Model m = model();
        if (m.windSpeedCanControl) {
            m.curWindSpeed = m.windSpeedList.get((m.windSpeedList.indexOf(m.curWindSpeed) + 1) % m.windSpeedList.size());
        }
    }

    public void setTargetWindSpeed(int speed) {
        ACStateV2.Model m = model();
        if (m.windSpeedCanControl && m.windSpeedList.contains(speed)) m.curWindSpeed = speed;
    }

    public boolean isContainsTargetModel(int mode) {
        return indexOf(mode) >= 0;
    }

    public void changeACTargetModel(int mode) {
        if (indexOf(mode) >= 0) state.curIndex = indexOf(mode);
    }

    /** Next mode of the remote. */
    public void changeACModel() {
        state.curIndex = (state.curIndex + 1) % state.modelList.size();
    }

    /** Swing toggles swinging; fix stops swinging, or steps to the next fixed position. */
    public void changeUDWindDirect(ACStateV2.UDWindDirectKey key) {
        List<Integer> fixed = fixed(state.udWindDirectList);
        if (fixed.isEmpty()) return;
        int cur = state.curUDDirect;
        if (cur == ACStateV2.UDDIRECT_SWING) {
            cur = fixed.get(0);
        } else if (key == ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX) {
            cur = fixed.get((fixed.indexOf(cur) + 1) % fixed.size());
        } else if (state.udWindDirectList.contains(ACStateV2.UDDIRECT_SWING)) {
            cur = ACStateV2.UDDIRECT_SWING;
        }
        setUDDirect(state, cur);
    }

    public boolean isTempCanControl() {
        return model().tempCanControl;
    }

    public void increaseTmp() {
        setTargetTemp(model().curTmp + 1);
    }

    public void decreaseTmp() {
        setTargetTemp(model().curTmp - 1);
    }

    /** Kept within the mode's range. */
    public void setTargetTemp(int temp) {
        ACStateV2.Model m = model();
        if (m.tempCanControl) m.curTmp = Math.max(m.lowTmp, Math.min(m.highTmp, temp));
    }

    public String getACIRPattern() {
        ACStateV2.Model m = model();
        boolean swinging = state.curUDDirect == ACStateV2.UDDIRECT_SWING
                && state.udWindDirectList.contains(ACStateV2.UDDIRECT_SWING);
        int address = getDeviceCode() & 0xFF;
        int modes = (state.curPowerState == ACStateV2.POWER_ON ? 0x80 : 0) | (m.modelType & 7) << 4
                | (swinging ? 0x08 : 0) | (m.curWindSpeed & 3);
        int temp = ((m.curTmp - 16) & 0x0F) | (state.curUDDirect & 0x0F) << 4;
        return IrCloud.pattern(address, modes, temp, (address + modes + temp) & 0xFF);
    }

    /** The remote's device code (exts 0, hex). */
    public int getDeviceCode() {
        return Integer.parseInt(ext(0, "0"), 16);
    }

    private ACStateV2.Model model() {
        return state.modelList.get(state.curIndex);
    }

    private int indexOf(int mode) {
        for (int i = 0; i < state.modelList.size(); i++) {
            if (state.modelList.get(i).modelType == mode) return i;
        }
        return -1;
    }

    private static void setUDDirect(ACStateV2 s, int direct) {
        s.curUDDirect = direct;
        s.curUDDirectType = direct == ACStateV2.UDDIRECT_SWING ? "swing" : "fix";
    }

    private static List<Integer> fixed(List<Integer> directs) {
        List<Integer> fixed = new ArrayList<>(directs);
        fixed.remove((Integer) ACStateV2.UDDIRECT_SWING);
        return fixed;
    }

    private String ext(int key, String def) {
        String value = exts.get(key);
        return value == null || value.isEmpty() ? def : value;
    }

    private static List<Integer> ints(String csv) {
        List<Integer> list = new ArrayList<>();
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) list.add(Integer.parseInt(s.trim()));
        }
        return list;
    }

    /** Power off, the first mode, each mode at 26 degrees (within its range) and its first fan speed. */
    private ACStateV2 defaultState() {
        ACStateV2 s = new ACStateV2();
        String[] range = ext(2, "16-30").split("-");
        List<Integer> speeds = ints(ext(3, "0"));
        for (int mode : ints(ext(1, "0,1,2,3,4"))) {
            ACStateV2.Model m = new ACStateV2.Model();
            m.modelType = mode;
            m.lowTmp = Integer.parseInt(range[0]);
            m.highTmp = Integer.parseInt(range[1]);
            m.curTmp = Math.max(m.lowTmp, Math.min(m.highTmp, DEFAULT_TMP));
            m.tempCanControl = mode != MODE_FAN;
            m.windSpeedCanControl = mode != MODE_DRY && speeds.size() > 1;
            m.windSpeedList = m.windSpeedCanControl ? speeds : speeds.subList(0, 1);
            m.curWindSpeed = m.windSpeedList.get(0);
            s.modelList.add(m);
        }
        s.udWindDirectList = ints(ext(4, ""));
        List<Integer> fixed = fixed(s.udWindDirectList);
        setUDDirect(s, fixed.isEmpty() ? ACStateV2.UDDIRECT_SWING : fixed.get(0));
        return s;
    }
}
