/*
 * Holds the overseas access-token reply as read with Gson into body.data: a result code, the token
 * and its areaDomain, only readable through getters.
 */
package com.lanvirel.android.ezopen.entity;

/**
 * 平台 getEzviz2BModeAccessToken 的返回 (海外): token 与其区域服务器 areaDomain
 */
public class EzvizAccessToken {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String code;
            private String accessToken;
            /**
             * Region server address returned together with the token.
             */
            private String areaDomain;

            public String getCode() {
                return code;
            }

            public String getAccessToken() {
                return accessToken;
            }

            public String getAreaDomain() {
                return areaDomain;
            }
        }
    }
}
