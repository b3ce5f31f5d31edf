package com.lanvirel.android.smarthome.house.entity;

/**
 * Gson image of the launch and login pictures (the data of getOperationInfo, kept as the
 * advertising message). The scene pictures of the same JSON are read with JSONObject.
 */
public class PictureBean {

    private LoadingBean loading;
    private LoginBean login;

    public LoadingBean getLoading() {
        return loading;
    }

    public LoginBean getLogin() {
        return login;
    }

    public static class LoadingBean {
        /** "AD" for an advertisement, otherwise a plain picture */
        private String type;
        /** page opened when the picture is tapped, empty for none */
        private String url;
        private String img;
        /** seconds the picture stays, as a decimal string */
        private String fullTime;
        /** seconds before it may be skipped, as a decimal string */
        private String cancelTime;

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }

        public String getFullTime() {
            return fullTime;
        }

        public String getCancelTime() {
            return cancelTime;
        }
    }

    public static class LoginBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
