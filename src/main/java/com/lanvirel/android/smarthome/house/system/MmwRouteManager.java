/*
 * Saves Wi-Fi route records (MmwRoute) and looks one up by network name. Errors are logged with
 * LogUtils rather than thrown, so a failed lookup returns null.
 */
package com.lanvirel.android.smarthome.house.system;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DataManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoute;

/**
 * Route manager.
 */
public class MmwRouteManager extends DataManager {
    public MmwRouteManager(Context context) {
        super(context);
    }

    /**
     * The Instance.
     */
    public static MmwRouteManager instance;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static MmwRouteManager getInstance() {
        // Created on first use from the application context.
        if (instance == null) {
            instance = new MmwRouteManager(PubApplication.getInstance());
        }
        return instance;
    }

    public void saveOrUpdate(MmwRoute mmwRoute) {

        try {

            // Inserts the route, or replaces the row with the same key.
            dbUtils.saveOrUpdate(mmwRoute);
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }


    }

    @Nullable
    public MmwRoute getPassword(String ssid) {
        MmwRoute mmwRoute = null;
        try {
            // Returns the first row whose routeName equals ssid exactly; null when there is none
            // or the query fails.
            mmwRoute = dbUtils.findFirst(Selector.from(MmwRoute.class).where("routeName", "=", ssid));
        } catch (Exception e) {
            LogUtils.e(e.getMessage(), e);
        }
        return mmwRoute;
    }
}
