package com.lanvirel.android.smarthome.house.js.data;

/**
 * 第三方分享内容: the "content" of a thirdShare message (url, title, text, imagePath), and its
 * shareType ("url", "image" or "text"). A key the page leaves out stays "".
 */
public class ThirdShare {
    private String shareType = "";
    private String url = "";
    private String title = "";
    private String text = "";
    private String imagePath = "";

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
