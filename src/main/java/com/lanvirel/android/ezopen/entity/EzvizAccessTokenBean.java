/*
 * Holds the access-token reply as read with Gson into body.data: a result code, the user's phone
 * and the token, only readable through getters.
 */
package com.lanvirel.android.ezopen.entity;

/**
 * 平台 getEzvizAccessToken(s) 的返回: body.data 为单个用户的 token; 批量时 body.data.accessTokenList
 * 为 DataBean 列表 (见 AccessTockenUtils.getDataBeans)
 */
public class EzvizAccessTokenBean {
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
            /**
             * Phone number that identifies the user this token belongs to.
             */
            private String phone;
            private String accessToken;

            public String getCode() {
                return code;
            }

            public String getPhone() {
                return phone;
            }

            public String getAccessToken() {
                return accessToken;
            }
        }
    }
}
