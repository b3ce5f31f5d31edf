/*
 * Reply to the immediate detection, carrying ts and id as longs.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

public class DetectResp extends MojiBaseResp {
    public long ts;
    public long id;
}
