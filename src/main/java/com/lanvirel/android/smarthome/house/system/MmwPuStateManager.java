/*
 * Caches device state rows (DbPuState, table native_h5_pu) in the local database through the
 * dbUtils handle inherited from DataManager. Callers get the shared instance from getInstance.
 * From there they can insert with save, insert or replace with update, read one row by puId, mark
 * every child of a parent offline, or count top-level rows. Most methods catch the error and only
 * print it, so a failed write is silent and a failed read gives null or 0.
 */
package com.lanvirel.android.smarthome.house.system;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DataManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbPuState;

/**
 * pu 状态 缓存
 *
 */
public class MmwPuStateManager extends DataManager {
    @Nullable
    public static MmwPuStateManager instance = null;

    public MmwPuStateManager(Context context) {
        super(context);
    }

    @Nullable
    public static MmwPuStateManager getInstance() {
        // Built on first call from the application context, so it does not keep an activity alive.
        if (instance == null) {
            instance = new MmwPuStateManager(PubApplication.getInstance());
        }
        return instance;
    }

    /**
     * 保存
     *
     * @param dbPuState
     */
    public void save(DbPuState dbPuState) {
        try {
            // Plain insert; use update when a row with the same key may already exist.
            dbUtils.save(dbPuState);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将指定父设备下的子设备全部置为离线
     */
    public void upDateDeviceStateSql(String cuid, String type, String scProtocolVersion) {

        // Sets state to 0 on every row whose parentId equals cuid, which covers all children of
        // that parent at once.
        String sql1 = "update native_h5_pu set state = 0 where parentId = ?";
        SQLiteDatabase database = dbUtils.getDatabase();
        // Runs through raw execSQL instead of a dbUtils call inside a try block, so an
        // SQLException reaches the caller.
        database.execSQL(sql1, new Object[]{cuid});
    }
    /**
     * 更新
     *
     * @param dbPuState
     */
    public void update(DbPuState dbPuState) {
        try {
            // Inserts when no row with this key exists, otherwise replaces that row.
            dbUtils.saveOrUpdate(dbPuState);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找数据
     *
     * @param puId
     * @return
     */
    @Nullable
    public DbPuState findById(String puId) {
        DbPuState dbPuState = null;
        try {
            // Any exception is swallowed, not only DbException, so null means either no row with
            // this puId or a failed query.
            dbPuState = dbUtils.findFirst(Selector.from(DbPuState.class).where("puId", "=", puId));
        } catch (Exception ex) {
        }

        return dbPuState;
    }

    /**
     * 统计指定 id 的顶层设备数量
     */
    public long getCount(String PID) {
        long count = 0;
        try {
            // Top-level rows have parentId -1, so a child row with the same _id is not counted.
            String sql = "select count(*)count from native_h5_pu where " + "_id" +
                    " = ? and parentId = -1";
            Cursor cursor = dbUtils.execQuery(new SqlInfo(sql, String.valueOf(PID)));
            // A count(*) query always returns exactly one row, so moveToFirst needs no check.
            cursor.moveToFirst();
            count = cursor.getLong(0);
            cursor.close();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Stays 0 when the query throws DbException.
        return count;
    }
}
