/*
 * A read-only tree for the update check reply: a caller walks getBody, then getData, then one of
 * the two framework beans, and decides from update and, for the base framework, the enforce value.
 * Nothing here sets the fields, so any part absent from the reply reads as null, and update reads
 * as false.
 */
package com.lanvirel.android.smarthome.house.entity;

/**
 * Gson image of the platform's checkUpdate reply: body.data holds the base framework (the app)
 * and the app framework (the H5 framework), each with its latest version and whether to update.
 */
public class VersionBean {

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
            private BaseFrameworkBean baseFramework;
            private AppFrameworkBean appFramework;

            public BaseFrameworkBean getBaseFramework() {
                return baseFramework;
            }

            public AppFrameworkBean getAppFramework() {
                return appFramework;
            }

            public static class BaseFrameworkBean {
                private String versionId;
                private String url;
                /**
                 * This is a primitive, so a reply that leaves out update gives false, which reads
                 * the same as "no update".
                 */
                private boolean update;
                private String updateContent;
                private String enUpdateContent;
                /**
                 * This is text, not a flag, so callers compare it with the string "0" rather than
                 * testing it as a boolean.
                 */
                private String baseFrameworkEnforceUpdate;

                public String getVersionId() {
                    return versionId;
                }

                public String getUrl() {
                    return url;
                }

                public boolean getUpdate() {
                    return update;
                }

                public String getUpdateContent() {
                    return updateContent;
                }

                public String getEnUpdateContent() {
                    return enUpdateContent;
                }

                /**
                 * "0" when the update may be put off, anything else when it is enforced.
                 */
                public String getBaseFrameworkEnforceUpdate() {
                    return baseFrameworkEnforceUpdate;
                }
            }

            /**
             * Holds only the version, the download address and the update flag; unlike the base
             * framework, it has no change notes and no enforce value.
             */
            public static class AppFrameworkBean {
                private String versionId;
                private String url;
                private boolean update;

                public String getVersionId() {
                    return versionId;
                }

                public String getUrl() {
                    return url;
                }

                public boolean getUpdate() {
                    return update;
                }
            }
        }
    }
}
