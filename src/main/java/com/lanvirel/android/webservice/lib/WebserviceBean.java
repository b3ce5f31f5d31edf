/*
 * Maps a page's request JSON onto nested read-only objects: the outer bean gives the container,
 * containerData its code and data, and data the method name, the encoding and the parameter list.
 * With no setters, the private fields can only be filled by a JSON mapper that writes fields by
 * reflection, and any part missing from the JSON stays null.
 */
package com.lanvirel.android.webservice.lib;

import java.util.List;

/**
 * A page's web-service request: {seq, container, containerData:{code, data:{methodName, encode
 * ("Base64" or URL encoding), paramsStringArray:[{key, value}]}}}. Each value is encoded as named.
 */
public class WebserviceBean {

    private String seq;
    private String container;
    private ContainerDataBean containerData;

    public String getSeq() {
        return seq;
    }

    public String getContainer() {
        return container;
    }

    public ContainerDataBean getContainerData() {
        return containerData;
    }

    public static class ContainerDataBean {
        private String code;
        private DataBean data;

        public String getCode() {
            return code;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String methodName;
            private String encode;
            /**
             * Null when the JSON has no paramsStringArray, so it must be checked before iterating.
             */
            private List<ParamsStringArrayBean> paramsStringArray;

            public String getMethodName() {
                return methodName;
            }

            public String getEncode() {
                return encode;
            }

            public List<ParamsStringArrayBean> getParamsStringArray() {
                return paramsStringArray;
            }

            public static class ParamsStringArrayBean {
                private String key;
                private String value;

                public String getKey() {
                    return key;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
