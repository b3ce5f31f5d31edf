/*
 * A shared manager over the inherited dbUtils that stores and reads MmwNativeVersion records. Both
 * write methods log a DbException and return normally. The read returns the first row whose
 * modelId column matches, or null when none matches or the query throws.
 */
package com.lanvirel.android.smarthome.house.system;

import android.content.Context;
import android.support.annotation.Nullable;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DataManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwNativeVersion;

/**
 * Describe: MmwNativeVersion local db manager
 */
public class MmwNativeVersionManager extends DataManager {

    private static MmwNativeVersionManager instance;

    public MmwNativeVersionManager(Context context) {
        super(context);
    }

    public static MmwNativeVersionManager getInstance() {
        if (null == instance) {
            instance = new MmwNativeVersionManager(PubApplication.getInstance());
        }
        return instance;
    }

    /**
     * Inserts only. A record that may already be stored belongs in saveOrUpdate, because a failed
     * insert here is only logged.
     */
    public void save(MmwNativeVersion version) {
        try {
            dbUtils.save(version);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(MmwNativeVersion version) {
        try {
            dbUtils.saveOrUpdate(version);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public MmwNativeVersion getVersionById(String modelId) {
        MmwNativeVersion version = null;
        try {
            // Matches the modelId column rather than the entity id, returning the first hit.
            version = dbUtils.findFirst(Selector.from(MmwNativeVersion.class).where("modelId", "=", modelId));
        } catch (Exception e) {
        }
        return version;
    }

}
