/*
 * Plain bean of sixteen String fields, each with a setter but only eight with a getter. Time,
 * error code, radius, country code, country, city code, street and describe cannot be read back
 * through this class. They can only come out through something that reads fields directly. Every
 * field starts as null and stays null until its setter runs, so readers must expect null for any
 * part of a fix that was never filled.
 */
package com.brivono.result;

/**
 * One location result as LocationApplication makes it from a fix: resultCode "0" (located) or "1"
 * (failed), the fix's time, type, position and address, and describeResult, the text of the
 * outcome. Stored as JSON in the preferences (baidu.location).
 */
public class BDLocResult {
    /**
     * A String rather than a number, so compare it with equals, not ==.
     */
    private String resultCode;
    private String time;
    private String errorCode;
    /**
     * Coordinates are kept as text, so callers must parse latitude and lontitude before doing any
     * arithmetic with them.
     */
    private String latitude;
    private String lontitude;
    /**
     * Radius is also text, and nothing in this class parses it.
     */
    private String radius;
    private String countryCode;
    private String country;
    private String citycode;
    private String city;
    private String district;
    private String street;
    private String addr;
    private String province;
    /**
     * Describe and describeResult are separate fields: setting one leaves the other unchanged, and
     * only describeResult can be read.
     */
    private String describe;
    private String describeResult;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLontitude() {
        return lontitude;
    }

    public void setLontitude(String lontitude) {
        this.lontitude = lontitude;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribeResult() {
        return describeResult;
    }

    public void setDescribeResult(String describeResult) {
        this.describeResult = describeResult;
    }
}
