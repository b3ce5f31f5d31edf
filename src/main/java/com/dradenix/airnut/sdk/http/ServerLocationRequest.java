/*
 * Asks the LBS host to resolve a position and an address to a city. setParams builds the fields,
 * and the base class places them under a params key beside the common parameters in a JSON body.
 * parseJson logs the reply and maps it to ServerLocationResp.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseLbsJsonAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.MojiLog;

public class ServerLocationRequest extends BaseLbsJsonAsyncRequest<ServerLocationResp> {
    private static final String URL = "/location/json/query";
    private static final String TAG = ServerLocationRequest.class.getSimpleName();

    private double mLat;
    private double mLon;
    private String mAddress;


    public ServerLocationRequest(double lat, double lon, String address, RequestCallback<ServerLocationResp> callback) {
        // The base class puts the LBS host in front of this path for the POST.
        super(URL, callback);
        this.mLat = lat;
        this.mLon = lon;
        this.mAddress = address;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        // Coordinates are sent only when at least one is non-zero. With lat 0 and lon 0 only the
        // location and coordinate system are sent; with lat 0 and lon 116.4 both coordinates are
        // added.
        if (!(mLat == 0 && mLon == 0)) {
            params.put("latitude", String.valueOf(mLat));
            params.put("longitude", String.valueOf(mLon));
        }

        params.put("location", mAddress);
        params.put("coordinate_system", String.valueOf(2));
        return params;
    }

    @Override
    protected ServerLocationResp parseJson(String jsonString) throws Exception {
        MojiLog.d(TAG, "parseJson " + jsonString);
        return new Gson().fromJson(jsonString, ServerLocationResp.class);
    }
}
