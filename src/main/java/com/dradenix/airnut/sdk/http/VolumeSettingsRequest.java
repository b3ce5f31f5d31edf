/*
 * Posts a volume change for one station to the HAS host. The constructor stores the ids and the
 * volume text, and setParams turns them into form fields that the base class extends with common
 * parameters. The reply is parsed only for its base rc status.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseHasAsyncRequest;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

/**
 * 云小巢音量设置
 *
 */
public class VolumeSettingsRequest extends BaseHasAsyncRequest<MojiBaseResp> {

    private static final String URL = "/HAS/VolumeSettings";

    private String mSnsId;
    private String mSessionId;
    private long mStationId;
    /**
     * Held as text and put into the params unchanged; nothing here checks its range.
     */
    private String mVolume;

    public VolumeSettingsRequest(String snsID, String sessionID, long stationID, String volume, RequestCallback<MojiBaseResp> callback) {
        //语音播报音量设置路径= /HAS/VolumeSettings?sns-id=[long]&session-id=[string]&station-id=[long]&volume=[int]
        super(URL, callback);

        this.mSnsId = snsID;
        this.mSessionId = sessionID;
        this.mStationId = stationID;
        this.mVolume = volume;
    }

    @Override
    protected MojiRequestParams setParams() {
        MojiRequestParams params = new MojiRequestParams();
        params.put("sns-id", mSnsId);
        params.put("session-id", mSessionId);
        params.put("station-id", mStationId);
        params.put("volume", mVolume);
        return params;
    }

    @Override
    protected MojiBaseResp parseJson(String jsonString) throws Exception {
        return new Gson().fromJson(jsonString, MojiBaseResp.class);
    }

}
