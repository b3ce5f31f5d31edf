/*
 * Stand-in for the Kookong IR SDK's com.kookong.app.data.IrDataList: the IR code sets a lookup
 * answers with.
 */
package com.kookong.app.data;

import java.util.List;

public class IrDataList {
    private List<IrData> irDataList;

    public IrDataList(List<IrData> irDataList) {
        this.irDataList = irDataList;
    }

    public List<IrData> getIrDataList() {
        return irDataList;
    }
}
