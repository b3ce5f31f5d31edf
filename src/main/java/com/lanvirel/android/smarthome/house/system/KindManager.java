/*
 * A shared manager over the inherited dbUtils that reads and writes DbModel records. It looks
 * records up through findById with an int or by the modelId column with a string, and it upserts a
 * record stamped with the current time. Both lookups swallow every exception and return null, so
 * null means either not found or failed.
 */
package com.lanvirel.android.smarthome.house.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DataManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;

/**
 * Describe: 数据库种类管理
 */

public class KindManager extends DataManager {

    private static KindManager instance;

    private KindManager(Context context) {
        super(context);
    }

    public static KindManager getInstance() {
        if (instance == null)
            instance = new KindManager(PubApplication.getInstance());
        return instance;
    }

    @Nullable
    public DbModel getDbModel(int modelId) {
        DbModel res = null;
        try {
            // findById uses the entity's id column, whereas getPuModel matches the modelId column;
            // the two can differ.
            res = dbUtils.findById(DbModel.class, modelId);
        } catch (Exception e) {
        }
        return res;
    }

    @Nullable
    public DbModel getPuModel(String modelId) {
        DbModel res = null;
        try {
            res = dbUtils.findFirst(Selector.from(DbModel.class).where("modelId", "=", modelId));
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Returns false for null input or on any exception, and true once saveOrUpdate commits. The
     * time field is overwritten with System.currentTimeMillis before saving, replacing any value
     * the caller set.
     */
    public boolean insertPuModel(@Nullable DbModel dbModel) {
        boolean flag = false;
        if (dbModel == null) {
            return flag;
        }
        SQLiteDatabase db = dbUtils.getDatabase();
        try {
            db.beginTransaction();
            dbModel.setTime(System.currentTimeMillis());
            dbUtils.saveOrUpdate(dbModel);
            db.setTransactionSuccessful();
            flag = true;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return flag;
    }
}
