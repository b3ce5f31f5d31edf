/*
 * Stand-in for the Kookong IR SDK's com.kookong.app.data.StbList: set-top boxes, each with the ids
 * of the remotes that drive it.
 */
package com.kookong.app.data;

import java.util.List;

public class StbList {
    public List<Stb> stbList;

    public StbList(List<Stb> stbList) {
        this.stbList = stbList;
    }

    public static class Stb {
        public int bid;
        public String bname;
        public List<Integer> rids;
    }
}
