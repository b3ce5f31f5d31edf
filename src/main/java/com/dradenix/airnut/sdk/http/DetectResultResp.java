/*
 * Reply shape for the detection request; Gson fills result from the JSON body.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.bean.DetectResult;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

public class DetectResultResp extends MojiBaseResp {
    public DetectResult result;
}
