/*
 * Person-page reply; Gson fills result with the list of NutHomeNode entries.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.bean.NutHomeNode;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

import java.util.List;

public class NutHomeResp extends MojiBaseResp {
    public List<NutHomeNode> result;
}
