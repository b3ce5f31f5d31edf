/*
 * A shared manager over the inherited dbUtils for Bluetooth device records belonging to the
 * signed-in user. A bulk write clears the MmwBluetooth table and reinserts the given list in one
 * transaction. Reads filter by the cuId of the user held in SharedPreferencesUtil and return null
 * when no user is stored. The lookup helpers compare stored mac values after getBluetoothMac
 * strips an underscore suffix, and clearData removes only the current user's rows.
 */
package com.lanvirel.android.smarthome.house.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DataManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwBluetooth;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.android.smarthome.utils.MacUtils;
import com.lanvirel.orm.Cu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Describe: 蓝牙设备的种类数据库
 */

public class MmwBluetoothManager extends DataManager {

    private static MmwBluetoothManager instance = null;

    private MmwBluetoothManager(Context context) {
        super(context);
    }

    public static MmwBluetoothManager getInstance() {
        if (null == instance) {
            instance = new MmwBluetoothManager(PubApplication.getInstance());
        }
        return instance;
    }

    /*插入数据通过事务*/
    public boolean insertAllKindAndDeleteBefore(final ArrayList<MmwBluetooth> mmwBluetooths) {
        // Returns false for null or empty input without touching the table. The delete clears rows
        // for every cuId, not only the current user's; a failing insert is only logged and the
        // transaction still commits.
        boolean flag = false;
        if (mmwBluetooths == null || mmwBluetooths.size() == 0) {
            return flag;
        }
        SQLiteDatabase db = dbUtils.getDatabase();
        try {
            db.beginTransaction();

            //重新创建表
            dbUtils.createTableIfNotExist(MmwBluetooth.class);
            dbUtils.execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(dbUtils, MmwBluetooth.class));

            Observable
                    .from(mmwBluetooths)
                    .subscribe(new Action1<MmwBluetooth>() {
                        @Override
                        public void call(MmwBluetooth dbKind) {
                            try {
                                dbUtils.execNonQuery(SqlInfoBuilder.buildInsertSqlInfo(dbUtils, dbKind, MmwBluetooth.class));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            db.setTransactionSuccessful();
            flag = true;
            // The finally block still runs after this return, so endTransaction commits before
            // true is handed back.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return flag;
    }

    /*查询当前用户的蓝牙设备列表*/
    public List<MmwBluetooth> getBluetoothList() {
        // Returns null when no user is stored or the query fails, and otherwise a list that may be
        // empty.
        try {
            Cu cu = SharedPreferencesUtil.getInstance(PubApplication.getInstance()).getCu();
            if (cu != null)
                return dbUtils.findAll(Selector.from(MmwBluetooth.class).where("cuId", "=", cu.getId()));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*判断集合中蓝牙设备是否存在*/
    public boolean hasBluetoothDevice() {
        // Calls getBluetoothList twice, so the cuId query runs twice; true only when a non-empty
        // list comes back.
        return null != getBluetoothList() && 0 != getBluetoothList().size();
    }

    /*查找想要的蓝牙设备的mac地址，如果存在对应的蓝牙设备，则返回它*/
    public MmwBluetooth getMmwBluetoothByMac(String mac) {
        // Counting hasBluetoothDevice, this makes three queries. It returns the first record whose
        // normalized mac equals mac exactly, with case-sensitive equals, or null. For example, a
        // stored 11:22:33:44:55:66_01 matches 11:22:33:44:55:66.
        List mmwBluetooths = getBluetoothList();
        if (hasBluetoothDevice()) {
            Iterator mmwBluetooth = mmwBluetooths.iterator();
            while (mmwBluetooth.hasNext()) {
                MmwBluetooth mmwBluetooth1 = (MmwBluetooth) mmwBluetooth.next();
                if (getBluetoothMac(mmwBluetooth1.getMac()).equals(mac)) {
                    return mmwBluetooth1;
                }
            }
            return null;
        }
        return null;
    }

    /*过滤macAndModelid  例如AA:BB:CC:DD:EE:FF_0034*/
    public String getBluetoothMac(String str) {
        // If the part before the first underscore is a valid mac according to MacUtils, that part
        // is returned. Otherwise the whole string is returned if it is itself a valid mac, and ""
        // if neither holds.
        String macAddress = "";
        if (str.contains("_")) {
            String[] strings = str.split("_");
            if (MacUtils.isMacAddress(strings[0])) {
                macAddress = strings[0];
                return macAddress;
            }
        }
        if (MacUtils.isMacAddress(str)) {
            macAddress = str;
            return macAddress;
        }
        return macAddress;
    }

    /*判断集合中是否包含查找的蓝牙的mac地址*/
    public boolean containBluetoothMac(String mac) {
        // Runs the same scan as getMmwBluetoothByMac but reports only whether a match exists.
        boolean isContain = false;
        List mmwBluetooths = getBluetoothList();
        if (hasBluetoothDevice()) {
            Iterator mmwBluetooth = mmwBluetooths.iterator();
            while (mmwBluetooth.hasNext()) {
                MmwBluetooth mmwBluetooth1 = (MmwBluetooth) mmwBluetooth.next();
                if (getBluetoothMac(mmwBluetooth1.getMac()).equals(mac)) {
                    isContain = true;
                    return isContain;
                }
            }
            return isContain;
        }
        return isContain;
    }

    /*删除当前用户数据*/
    public boolean clearData() {
        // Returns true when no user is stored, since nothing is attempted; returns false only if
        // the delete throws.
        boolean success = true;
        try {
            Cu cu = SharedPreferencesUtil.getInstance(PubApplication.getInstance()).getCu();
            if (cu != null) {
                dbUtils.delete(MmwBluetooth.class, WhereBuilder.b()
                        .and("cuId", "=", cu.getId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

}
