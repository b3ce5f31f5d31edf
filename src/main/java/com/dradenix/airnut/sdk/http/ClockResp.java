/*
 * Alarm list reply; Gson fills each Alarm in al by field name.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.bean.Alarm;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

import java.util.List;

public class ClockResp extends MojiBaseResp {
    public List<Alarm> al;

    @Override
    public String toString() {
        return "ClockResp{" +
                "al=" + al +
                '}';
    }
}
