package com.lanvirel.android.smarthome.house.com.miot.orm;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Last known state of a pu (device) as the VSP link reports it: online line and its sequence, the
 * last uart data, and when it was written (milliseconds, as text). id is the row key SQLite gives.
 */
@Table(name = "mmw_pu_state")
public class DbPuState {
    private int id;
    private String puId = "";
    private String line = "";
    private String seq = "";
    private String lastUartdata = "";
    private String time = "";

    public void setPuId(String puId) {
        this.puId = puId;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setLastUartdata(String lastUartdata) {
        this.lastUartdata = lastUartdata;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
