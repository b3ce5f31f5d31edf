/*
 * Login reply; Gson fills the session and sns ids from JSON keys of the same names.
 */
package com.dradenix.airnut.sdk.http;

import com.dradenix.airnut.sdk.http.base.MojiBaseResp;

public class MojiLoginResp extends MojiBaseResp {
    public String session_id;
    public String sns_id;
}
