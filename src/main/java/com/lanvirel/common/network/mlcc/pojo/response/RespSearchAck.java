package com.lanvirel.common.network.mlcc.pojo.response;

import java.util.Map;

/**
 * A device's answer to the LAN search: "CodeName=SearchAck&Mac=...&Ip=...".
 */
public class RespSearchAck extends RespBaseAck {
    public static final String CODE_NAME = "SearchAck";

    public RespSearchAck(Map<String, Object> resultMap) {
        super(resultMap);
    }

    public String getMac() {
        return get("Mac");
    }

    public ModeAndIp getModeAndIp() {
        return new ModeAndIp(get("Ip"));
    }

    /** Where the device is reached on the LAN. */
    public static class ModeAndIp {
        private final String ip;

        ModeAndIp(String ip) {
            this.ip = ip;
        }

        public String getIp() {
            return ip;
        }
    }
}
