/*
 * Stand-in for the Kookong IR SDK's com.kookong.app.data.IrData: the IR code set of one remote,
 * as the stand-in's data file (com/hzy/tvmao/irdata.json) holds it.
 */
package com.kookong.app.data;

import java.util.ArrayList;
import java.util.HashMap;

public class IrData {
    /** remote id */
    public int rid;
    /** 1 an air conditioner driven by its state (exts), 2 a remote of fixed keys */
    public int type;
    /** air-conditioner description: 0 device code, 1 modes, 2 temperature range, 3 fan speeds, 4 directions */
    public HashMap<Integer, String> exts;
    public ArrayList<IrKey> keys;

    public static class IrKey {
        /** function id and key name, name shown */
        public int fid;
        public String fkey;
        public String fname;
        /** device code and scan code the pulse carries, in format 1 (NEC) */
        public int dcode;
        public int scode;
        public int format;
        /** "carrier,mark,space,..." in microseconds */
        public String pulse;
        public HashMap<Integer, String> exts;
    }
}
