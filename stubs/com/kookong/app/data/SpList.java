/*
 * Stand-in for the Kookong IR SDK's com.kookong.app.data.SpList: the TV operators of an area.
 */
package com.kookong.app.data;

import java.util.List;

public class SpList {
    public List<Sp> spList;

    public SpList(List<Sp> spList) {
        this.spList = spList;
    }

    public static class Sp {
        public int spId;
        public String spName;
    }
}
