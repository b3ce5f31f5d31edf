/*
 * Packs a platform request by passing the head and body maps to PlatformManager, which returns the
 * finished request string.
 */
package com.lanvirel.android.smarthome.house.activity.api;

import com.android.miot.webservice.PlatformManager;

import java.util.Map;

/**
 * 平台请求的组包: {head, body}, 头部补上 v、appVersion、appId、reqTime 与 appToken
 */
public class MakeRequst implements BaseMakeRequst {

    @Override
    public String userReques(Map<String, Object> head, Map<String, Object> body) {
        return PlatformManager.getInstance().getBuildWebServiceParmas(head, body);
    }
}
