/*
 * A shared access layer over the inherited dbUtils for device kinds, device models and rows of the
 * native_h5_pu table. Kind data is replaced wholesale inside one SQLite transaction, while models
 * are saved or updated one by one under a kind id without a transaction. Reads come back either as
 * entity lists or as lists of column-name-to-string maps built from raw cursors. getInstance
 * lazily builds the shared instance on the application context. onUpgrade rebuilds the model table
 * when a database older than version 10 is upgraded.
 */
package com.lanvirel.android.smarthome.house.system;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DataManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbKind;
import com.lanvirel.android.smarthome.house.com.miot.orm.DeviceKind;
import com.lanvirel.android.smarthome.house.com.miot.orm.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * Describe: 设备的种类数据库
 */

public class DeviceKindManager extends DataManager {

    private static DeviceKindManager instance;

    public DeviceKindManager(Context context) {
        super(context);
    }

    /**
     * Builds the manager on the application context the first time, so every later caller shares
     * the same dbUtils.
     */
    public static DeviceKindManager getInstance() {
        if (instance == null)
            instance = new DeviceKindManager(PubApplication.getInstance());
        return instance;
    }

    /**
     * Returns false without touching the database for null or empty input. Otherwise it makes sure
     * the DbKind table exists, deletes all its rows and inserts each kind, all in one transaction.
     * True means the transaction was marked successful.
     */
    public boolean insertAllKindAndDeleteBefore(@Nullable final ArrayList<DeviceKind> kinds) {
        boolean flag = false;
        if (kinds == null || kinds.size() == 0) {
            return flag;
        }
        SQLiteDatabase db = dbUtils.getDatabase();
        try {
            db.beginTransaction();

            //重新创建表
            dbUtils.createTableIfNotExist(DbKind.class);
            // Clearing before inserting makes the call a full replacement rather than a merge.
            // Because the delete runs inside the transaction, an exception before
            // setTransactionSuccessful also undoes it.
            dbUtils.execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(dbUtils, DbKind.class));

            // Observable.from with a plain subscriber and no scheduler emits synchronously on this
            // thread, so every insert finishes before the transaction is marked successful.
            Observable
                    .from(kinds)
                    .subscribe(new Action1<DeviceKind>() {
                        @Override
                        public void call(DeviceKind dbKind) {
                            // A failed insert is only logged; the loop goes on and the transaction
                            // still commits, just without that row.
                            try {
                                dbUtils.execNonQuery(SqlInfoBuilder.buildInsertSqlInfo(dbUtils, dbKind, DbKind.class));
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            db.setTransactionSuccessful();
            flag = true;
        } catch (Exception e) {
        } finally {
            // Runs on every path; without a prior setTransactionSuccessful it rolls back both the
            // delete and the inserts, and flag stays false.
            db.endTransaction();
        }
        return flag;
    }

    /**
     * Stamps each non-null model with kindId and copies getData's toString into detailData when
     * data is present, then saves or updates it. Null entries are skipped and failures are logged
     * per model. With no transaction, models saved before a failure stay saved.
     */
    public void saveOrUpdateDeviceModle(final String kindId, final ArrayList<DeviceModel> models) {

        Observable
                .from(models)
                .subscribe(new Action1<DeviceModel>() {
                    @Override
                    public void call(DeviceModel dbModel) {

                        if (dbModel != null) {
                            try {
                                dbModel.setKindId(kindId);
                                if (dbModel.getData() != null)
                                    dbModel.setDetailData(dbModel.getData().toString());
                                dbUtils.saveOrUpdate(dbModel);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Returns every stored DeviceKind as found by findAll, or null if the lookup throws
     * DbException.
     */
    public ArrayList<DeviceKind> getDeviceKindList() {
        ArrayList<DeviceKind> list = null;
        try {
            list = (ArrayList<DeviceKind>) dbUtils.findAll(DeviceKind.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns one map per native_h5_pu row that matches both cuId and modelId, keyed by the
     * selected column names, with state under the key line. Returns an empty list when nothing
     * matches or on any error, including a null cursor from dbQuery; an error partway through
     * returns the rows built so far.
     */
    public List<Map<String, String>> getGayList(String cuId, String modelId) {

        List<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select _id, name, macCode, modelId, kindId, imgOn, imgOff,ownerName, roomId, userdata, ownerCuId, categoryId, parentId, state as line from native_h5_pu where cuId = ? and modelId = ?";
            cursor = dbQuery(sql, new String[]{cuId, modelId});
            String[] strings = cursor.getColumnNames();//获取数据库列的名字
            cursor.moveToFirst();
            // On an empty result moveToFirst leaves isAfterLast true, so the loop body never runs.
            while (!cursor.isAfterLast()) {//如果游标没有指向最末尾
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < strings.length; i++) {
                    Log.e("TAG", strings[i]);
                    Log.e("TAG", (cursor.getString(cursor.getColumnIndex(strings[i])) != null && !cursor.getString(cursor.getColumnIndex(strings[i])).equals("")) ? cursor.getString(cursor.getColumnIndex(strings[i])) : "");
                    // NULL and empty column values both become "". For example, a NULL roomId and
                    // an empty name each store "", while a macCode of AA01 stays AA01.
                    map.put(strings[i], (cursor.getString(cursor.getColumnIndex(strings[i])) != null && !cursor.getString(cursor.getColumnIndex(strings[i])).equals("")) ? cursor.getString(cursor.getColumnIndex(strings[i])) : "");
                }
                list.add(map);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Does the same row-to-map conversion as getGayList, but filters on _id instead of modelId.
     */
    public List<Map<String, String>> getPuList(String cuId, String puId) {

        List<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select _id, name, macCode, modelId, kindId, imgOn, imgOff,ownerName, roomId, userdata, ownerCuId, categoryId, parentId, state as line from native_h5_pu where cuId = ? and _id = ?";
            cursor = dbQuery(sql, new String[]{cuId, puId});
            String[] strings = cursor.getColumnNames();//获取数据库列的名字
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {//如果游标没有指向最末尾
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < strings.length; i++) {
                    Log.e("TAG", strings[i]);
                    Log.e("TAG", (cursor.getString(cursor.getColumnIndex(strings[i])) != null && !cursor.getString(cursor.getColumnIndex(strings[i])).equals("")) ? cursor.getString(cursor.getColumnIndex(strings[i])) : "");
                    map.put(strings[i], (cursor.getString(cursor.getColumnIndex(strings[i])) != null && !cursor.getString(cursor.getColumnIndex(strings[i])).equals("")) ? cursor.getString(cursor.getColumnIndex(strings[i])) : "");
                }
                list.add(map);
                cursor.moveToNext();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    /**
     * Runs a parameterised raw query. It returns null instead of throwing when the database or the
     * query fails, and the callers' catch blocks absorb the resulting NullPointerException.
     */
    private Cursor dbQuery(String sql, String[] args) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbUtils.getDatabase();
            cursor = db.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns the models whose kindId equals the argument, or null when the lookup throws.
     */
    public List<DeviceModel> getDeviceModelList(String kindId) {
        List<DeviceModel> deviceModels = null;
        try {
            deviceModels = dbUtils.findAll(Selector.from(DeviceModel.class).where("kindId", "=", kindId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return deviceModels;
    }

    /**
     * Removes every model stored under the given kind id, not a single model; a DbException is
     * only logged.
     */
    public void deleteDeviceModelById(String kindId) {
        try {
            dbUtils.delete(DeviceModel.class, WhereBuilder.b("kindId", "=", kindId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        // The base upgrade runs first. Then, for databases older than version 10, the model table
        // is dropped and recreated empty, discarding all stored models until they are saved again.
        super.onUpgrade(db, oldVersion, newVersion);

        if (oldVersion < 10) {
            try {
                db.dropTable(DeviceModel.class);
                db.createTableIfNotExist(DeviceModel.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

}
