package com.lanvirel.pu;

import com.lanvirel.android.Result;
import com.lanvirel.orm.Pu;

import java.util.Map;

/**
 * The codec agent of a device model, loaded from the model's plugin jar by its class name
 * (Bind.getPuAgent): it turns a page's action into the device's data and parses what the device sends.
 */
public interface IAgent {

    Result doAction(Pu pu, String actionName, Map<String, Object> params) throws Exception;

    Result buildPackage(Pu pu, String actionName, Map<String, Object> params) throws Exception;

    Result parsePackage(Pu pu, Map<String, Object> params) throws Exception;
}
