/*
 * Stands in for the codec agent of the gateway (model 284) that its plugin jar agent_284.jar holds
 * (the catalogue's className; Bind.getPuAgent loads it, Robolectric through the loader's parent).
 * Its actions are the gateway frames the app builds itself (GatewaySubDeviceActivity): "join" lets
 * sub-devices join (9F…), "remove" {subPuId} takes one out (95…); doAction gives the frame as the
 * LinkBind message that the host sends to the gateway, buildPackage as {mode: "uart", uart: frame}
 * for the host to wrap; "decode" {data} and parsePackage {data} read a frame back to its action.
 * An action it does not know fails, so the host sends nothing.
 */
package com.lanvirel.pu;

import com.lanvirel.android.Result;
import com.lanvirel.orm.Pu;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GatewayAgent implements IAgent {

    private static final String JOIN = "9F0800FFFFFFFF010800FFFFFFFFFE9F";

    @Override
    public Result doAction(Pu pu, String actionName, Map<String, Object> params) {
        if ("decode".equals(actionName)) {
            return parsePackage(pu, params);
        }
        String frame = frame(actionName, params);
        return frame == null ? new Result().fail("unknown action " + actionName)
                : new Result().success("CodeName=LinkBind&Type=0&Len=" + frame.length() / 2 + "&Data=" + frame);
    }

    @Override
    public Result buildPackage(Pu pu, String actionName, Map<String, Object> params) {
        String frame = frame(actionName, params);
        if (frame == null) {
            return new Result().fail("unknown action " + actionName);
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("mode", "uart");
        data.put("uart", frame);
        return new Result().success(data);
    }

    @Override
    public Result parsePackage(Pu pu, Map<String, Object> params) {
        String data = String.valueOf(params == null ? "" : params.get("data"));
        String frame = data.contains("&Data=") ? data.substring(data.indexOf("&Data=") + 6).split("&")[0] : data;
        Map<String, Object> read = new HashMap<>();
        if (frame.equalsIgnoreCase(JOIN)) {
            read.put("action", "join");
        } else if (frame.matches("(?i)951500[0-9A-F]{8}011500FFFFFFFFFE95.*")) {
            read.put("action", "remove");
            read.put("subPuId", String.valueOf(Long.parseLong(frame.substring(12, 14) + frame.substring(10, 12) + frame.substring(8, 10) + frame.substring(6, 8), 16)));
        } else {
            return new Result().fail("not a gateway frame: " + data);
        }
        return new Result().success(read);
    }

    /** the frame of that action, or null when it is none of the gateway's */
    private static String frame(String actionName, Map<String, Object> params) {
        if ("join".equals(actionName)) {
            return JOIN;
        }
        if ("remove".equals(actionName) && params != null && params.get("subPuId") != null) {
            int id = Integer.parseInt(String.valueOf(params.get("subPuId")));
            return String.format(Locale.ROOT, "951500%02X%02X%02X%02X011500FFFFFFFFFE950C02FFFFFFFFFFFFFFFFFFFFFF",
                    id & 0xFF, (id >> 8) & 0xFF, (id >> 16) & 0xFF, id >>> 24);
        }
        return null;
    }
}
