package com.lanvirel.orm;

/**
 * The user (client unit) of the platform: login name and password, its id once logged in.
 * Stored as Gson JSON in the preferences.
 */
public class Cu {

    private String id = "";
    private String name = "";
    private String password = "";
    private String mobile = "";
    private String nickname = "";
    private String userData = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
