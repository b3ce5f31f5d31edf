/*
 * Shared checks for the device operation classes. They tell whether a MAC belongs to a device
 * bound to the logged-in account, and whether the network and a login are available. The account
 * state comes from AccountKeeper, and the network state from Util with the context from
 * AppDelegate.
 */
package com.dradenix.airnut.sdk.logic;

import android.text.TextUtils;

import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.utils.AccountKeeper;
import com.dradenix.airnut.sdk.utils.AppDelegate;
import com.dradenix.airnut.sdk.utils.Util;

import java.util.List;

/**
 * 空气果操作类的基类
 */
public abstract class BaseAirnut {

    /**
     * 检测当前空气果是否已经激活到账号
     * @param mac 要检测的空气果MAC地址
     * @return true表示已经激活到当前账号，false表示未激活到当前账号
     */
    public boolean isActivate(String mac) {
        // Uses the same lookup as the operations themselves, so it is true exactly when they would
        // pass the binding check.
        return getAirtnutStation(mac) != null;
    }

    /**
     * 根据MAC地址获取激活到当前账号的空气果设备
     * @param mac 目标空气果的MAC地址
     * @return 如果mac对应的空气果已激活到当前账号，返回空气果内部数据结构。否则返回null
     */
    public InnerStation getAirtnutStation(String mac) {
        // A null or empty MAC returns null without reading the account list.
        if (TextUtils.isEmpty(mac)) {
            return null;
        } else {
            List<InnerStation> stationList = AccountKeeper.getInstance().getAirnutList();

            if (stationList == null || stationList.isEmpty()) {
                return null;
            } else {
                // This is a linear scan that returns the first station whose mac is an exact,
                // case-sensitive match. So "AA:BB" does not find a station stored as "aa:bb".
                for (InnerStation station : stationList) {
                    if (mac.equals(station.mac)) {
                        return station;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 检测当前网络是否可用
     * @return true表示网络正常，false表示获取不到网络
     */
    protected boolean isConnectInternet() {
        return Util.isConnectInternet(AppDelegate.getContext());
    }

    /**
     * 当前账号是否已经登陆
     * @return true表示已经登陆到账号，false表示未登陆到账号
     */
    protected boolean isLogin() {
        return AccountKeeper.getInstance().isLogin();
    }
}
