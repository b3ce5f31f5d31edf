/*
 * Stand-in for the Kookong IR SDK's com.kookong.app.data.RcTestRemoteKeyListV3: the keys a user
 * presses to test whether a remote drives the device.
 */
package com.kookong.app.data;

import java.util.List;

public class RcTestRemoteKeyListV3 {
    public int rid;
    public List<IrData.IrKey> keyList;

    public RcTestRemoteKeyListV3(int rid, List<IrData.IrKey> keyList) {
        this.rid = rid;
        this.keyList = keyList;
    }
}
