package com.lanvirel.android.smarthome.house.entity;

import java.util.List;

/**
 * Gson image of the data of the platform's getSubPus reply: the sub-devices joined to a gateway.
 */
public class GateWaySubDevice {

    private List<SubPuListBean> subPuList;

    public List<SubPuListBean> getSubPuList() {
        return subPuList;
    }

    public static class SubPuListBean {
        /** decimal sub-device id */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
