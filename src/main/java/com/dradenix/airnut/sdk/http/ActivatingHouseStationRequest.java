/*
 * Builds the activation request for a station at /HAS/ActivatingInStation. A constructor stores
 * the account, location, Wi-Fi and hardware values, setParams turns them into named parameters,
 * and parseJson maps the reply onto ActivatingHouseStationResp with Gson. The path and callback go
 * straight to BaseHasAsyncRequest, and this class only supplies parameters and parsing through the
 * two overrides. The two constructors differ only in the sport MAC, which the second accepts and
 * which becomes an optional parameter.
 */
package com.dradenix.airnut.sdk.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.MojiLog;

public class ActivatingHouseStationRequest extends
        BaseHasAsyncRequest<ActivatingHouseStationResp> {

    private String mSnsId;
    private String mSessionId;
    private String mStationName;
    private String mLongitude;
    private String mLatitude;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mStreet;
    private String mStreetNumber;
    private String mWifiId;
    private String mWifiPwd;
    private String mKey1;
    private String wifiMac;
    private int hardwareType;

    /**
     * Sent under the key host-mac.
     */
    private String parentMac;

    /**
     * Sent as city-id; it is an int, unlike the string location fields.
     */
    private int mCityId;

    private static final String URL = "/HAS/ActivatingInStation";
    /**
     * Set only by the second constructor, so with the first it stays null and setParams leaves
     * sport-mac out.
     */
    private String mSportMac;

    /**
     * Stores every argument without checks. The location strings may be null or empty because
     * setParams skips those, while the remaining values are always put as given.
     */
    public ActivatingHouseStationRequest(String snsID, String sessionID,
                                         String stationName, String longitude, String latitude, String province,
                                         String city, String district, String street, String streetNumber,
                                         String wifiId, String wifiPwd, String key1, String wifimac,
                                         int hardwaretype, String parentmac, int cityId,
                                         RequestCallback<ActivatingHouseStationResp> callback) {
        super(URL, callback);
        mSnsId = snsID;
        mSessionId = sessionID;
        mStationName = stationName;
        mLongitude = longitude;
        mLatitude = latitude;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mStreet = street;
        mStreetNumber = streetNumber;
        mWifiId = wifiId;
        mWifiPwd = wifiPwd;
        mKey1 = key1;
        wifiMac = wifimac;
        hardwareType = hardwaretype;
        parentMac = parentmac;
        mCityId = cityId;

    }

    /**
     * Same as the first constructor, plus sportMac, which setParams adds as sport-mac when it is
     * non-empty.
     */
    public ActivatingHouseStationRequest(String snsID, String sessionID,
                                         String stationName, String longitude, String latitude, String province,
                                         String city, String district, String street, String streetNumber,
                                         String wifiId, String wifiPwd, String key1, String wifimac,
                                         int hardwaretype, String parentmac, int cityId, String sportMac,
                                         RequestCallback<ActivatingHouseStationResp> callback) {
        super(URL, callback);
        mSnsId = snsID;
        mSessionId = sessionID;
        mStationName = stationName;
        mLongitude = longitude;
        mLatitude = latitude;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mStreet = street;
        mStreetNumber = streetNumber;
        mWifiId = wifiId;
        mWifiPwd = wifiPwd;
        mKey1 = key1;
        wifiMac = wifimac;
        hardwareType = hardwaretype;
        parentMac = parentmac;
        mCityId = cityId;
        mSportMac = sportMac;

    }

    /**
     * Account ids, station name, Wi-Fi values, key1, MAC, hardware type, host MAC and city id are
     * always added. The seven location strings and sport-mac are added only when TextUtils.isEmpty
     * is false, that is, when they are neither null nor zero length. Example: province "" and city
     * "X" yield a city entry and no province entry.
     */
    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();

        params.put("sns-id", mSnsId);
        params.put("session-id", mSessionId);
        params.put("station-name", mStationName);

        if (!TextUtils.isEmpty(mLongitude))
            params.put("longitude", mLongitude);
        if (!TextUtils.isEmpty(mLatitude))
            params.put("latitude", mLatitude);
        if (!TextUtils.isEmpty(mProvince))
            params.put("province", mProvince);
        if (!TextUtils.isEmpty(mCity))
            params.put("city", mCity);
        if (!TextUtils.isEmpty(mDistrict))
            params.put("district", mDistrict);
        if (!TextUtils.isEmpty(mStreet))
            params.put("street", mStreet);
        if (!TextUtils.isEmpty(mStreetNumber))
            params.put("street-number", mStreetNumber);
        // Unlike the location fields, the Wi-Fi credentials are put even when empty.
        params.put("wi-fi-id", mWifiId);
        params.put("wi-fi-pwd", mWifiPwd);
        params.put("key1", mKey1);
        params.put("wi-fi-mac", wifiMac);
        params.put("hardware-type", hardwareType);
        params.put("host-mac", parentMac);
        params.put("city-id", mCityId);
        if (!TextUtils.isEmpty(mSportMac))
            params.put("sport-mac", mSportMac);

        return params;
    }

    /**
     * Logs the raw reply under the http tag before parsing. Gson leaves fields missing from the
     * JSON at their defaults, so is stays null when the reply lacks it, and malformed JSON throws
     * to the caller.
     */
    @Override
    protected ActivatingHouseStationResp parseJson(String jsonString)
            throws Exception {

        MojiLog.d("http", "activityStaionRes:" + jsonString);
        return new Gson().fromJson(jsonString, ActivatingHouseStationResp.class);
    }

}
