/*
 * Serializable route record for xUtils table mmw_route, keyed by routeName. It holds a password, a
 * BSSID and the evrivex_ap and evrivex_apssId values.
 */
package com.lanvirel.android.smarthome.house.com.miot.orm;

import android.support.annotation.NonNull;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "mmw_route")
public class MmwRoute implements Serializable {
    private int id;
    /**
     * Primary key for xUtils, so routeName, not id, identifies the stored row.
     */
    @Id
    private String routeName = "";
    private String routePassword = "";
    private String bssid = "";
    private String evrivex_ap = "";
    @NonNull
    private String evrivex_apssId = "";

    public String getEvrivex_ap() {
        return evrivex_ap;
    }

    @NonNull
    public String getEvrivex_apssId() {
        // Never null: the field starts empty and the setter only stores uppercased non-empty
        // strings.
        return evrivex_apssId;
    }

    public void setEvrivex_ap(String evrivex_ap) {
        this.evrivex_ap = evrivex_ap;
    }

    public void setEvrivex_apssId(@NonNull String evrivexApssId) {
        // Empty input is ignored and the previous value kept; otherwise the value is stored
        // uppercase, so "a1:b2" becomes "A1:B2". A null argument throws NullPointerException here.
        if (!evrivexApssId.equals("")) {
            evrivex_apssId = evrivexApssId.toUpperCase();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRoutePassword() {
        return routePassword;
    }

    public void setRoutePassword(String routePassword) {
        this.routePassword = routePassword;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }


}
