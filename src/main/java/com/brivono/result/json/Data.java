package com.brivono.result.json;

/**
 * data of the location reply: resultCode ("0" success, "1" fail), resultMsg and the place.
 */
public class Data {
    private String resultCode;
    private String resultMsg;
    private LocationData locationData;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setLocationData(LocationData locationData) {
        this.locationData = locationData;
    }
}
