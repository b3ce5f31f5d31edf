package com.brivono.result.json;

/**
 * The place of the location reply: province, city, area (district), details (address) and post.
 */
public class LocationData {
    private String province;
    private String city;
    private String area;
    private String details;
    private String post;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
