/*
 * Implements IAgent for tests: buildPackage delegates to doAction, which encodes only the "switch"
 * action, and parsePackage returns its params unchanged as the success value.
 */
package com.lanvirel.android.smarthome.house.util;

import com.lanvirel.android.Result;
import com.lanvirel.orm.Pu;
import com.lanvirel.pu.IAgent;

import java.util.Map;

/** A device codec agent as a model's plugin jar holds one: "switch" {on} becomes the frame 0101/0100. */
public class TestAgent implements IAgent {

    @Override
    public Result doAction(Pu pu, String actionName, Map<String, Object> params) {
        // Only Boolean.TRUE under "on" gives "0101"; a missing key, false or the string "true" all
        // give "0100".
        return "switch".equals(actionName) ? new Result().success(Boolean.TRUE.equals(params.get("on")) ? "0101" : "0100")
                : new Result().fail("unknown action " + actionName);
    }

    @Override
    public Result buildPackage(Pu pu, String actionName, Map<String, Object> params) {
        return doAction(pu, actionName, params);
    }

    @Override
    public Result parsePackage(Pu pu, Map<String, Object> params) {
        return new Result().success(params);
    }
}
