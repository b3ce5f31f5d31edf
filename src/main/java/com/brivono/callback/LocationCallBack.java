/*
 * Receives each BDLocResult that LocationApplication produces or replays.
 */
package com.brivono.callback;

import com.brivono.result.BDLocResult;

public interface LocationCallBack {

    void location(BDLocResult bdLocResult);
}
