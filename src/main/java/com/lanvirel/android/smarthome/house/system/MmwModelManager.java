/*
 * A shared manager over the inherited dbUtils that keeps DbModel records and their time field,
 * plus two raw-SQL tables. native_h5_scene_img holds up to three image, url and source triples per
 * scene and user, and native_h5_pu_snapshot holds per-device snapshot rows. Readers get a time of
 * 0 when a model is absent, and the reset methods write '0' to one row or to all rows of
 * mmw_model. createSceneTable must run before saveSceneImg or queryImageSrc can succeed. Most
 * errors are logged and swallowed, so callers see defaults rather than exceptions;
 * replaceSnapshotById is the exception and lets JSON and parse errors escape.
 */
package com.lanvirel.android.smarthome.house.system;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lidroid.xutils.exception.DbException;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DataManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: register model local db manager
 */
public class MmwModelManager extends DataManager {

    private static MmwModelManager instance;

    private MmwModelManager(Context context) {
        super(context);
    }

    public static MmwModelManager getInstance() {
        if (null == instance) {
            instance = new MmwModelManager(PubApplication.getInstance());
        }
        return instance;
    }

    @Nullable
    public DbModel getById(String modelId) {
        DbModel dbModel = null;
        try {
            dbModel = dbUtils.findById(DbModel.class, modelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbModel;
    }

    /**
     * Converts the int to a string key. It returns 0 when no record exists, which is the same
     * value the reset methods store, so a missing model and a reset one look alike.
     */
    public long queryDbModelTimeByModelId(int modelId) {
        long time = 0;
        DbModel dbModel = getById(modelId + "");
        if (dbModel != null) {
            time = dbModel.getTime();
        }
        return time;
    }

    //reset the update time of all models to 0
    public void updateDbModelTimeToZero() {
        // The DbModel table is created first so that a fresh database does not make this update
        // fail. The time is written as the string '0'.
        String sql = "update mmw_model set time = '0';";
        try {
            dbUtils.createTableIfNotExist(DbModel.class);
            if (dbUtils.tableIsExist(DbModel.class)) {
                dbUtils.getDatabase().execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDbModelTimeByModelId(int modelId) {
        // modelId is an int, so only digits enter the SQL; for example, 34 yields where modelId =
        // '34'.
        String sql = "update mmw_model set time = '0' where modelId = '" + modelId + "';";
        try {
            dbUtils.createTableIfNotExist(DbModel.class);
            if (dbUtils.tableIsExist(DbModel.class)) {
                dbUtils.getDatabase().execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the time on the passed object and upserts it; the object's time changes only if the
     * table check passes.
     */
    public void updateDbModelTime(@NonNull DbModel dbModel, long time) {
        try {
            dbUtils.createTableIfNotExist(DbModel.class);
            if (dbUtils.tableIsExist(DbModel.class)) {
                dbModel.setTime(time);
                dbUtils.saveOrUpdate(dbModel);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void createSceneTable() {
        // The primary key (id, cuId) lets the replace in saveSceneImg overwrite a user's earlier
        // row for the same scene.
        String sql = "create table if not exists native_h5_scene_img(id integer,cuId integer,img1 varchar(256),img2 varchar(256),img3 varchar(256),url1 varchar(256),url2 varchar(256),url3 varchar(256),imageSrc1 varchar(256),imageSrc2 varchar(256),imageSrc3 varchar(256),startTime varchar(256),endTime varchar(256),PRIMARY KEY(id,cuId));";
        try {
            dbUtils.getDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public String[] queryImageSrc(@NonNull Context context, int id) {
        String[] imgsrc = new String[3];
        String cuid = SharedPreferencesUtil.getInstance(context).getCu() == null ? null : SharedPreferencesUtil.getInstance(context).getCu().getId();
        if (!TextUtils.isEmpty(cuid)) {
            int cuId = Integer.parseInt(cuid);
            String sql = "select * from native_h5_scene_img where id =" + id + " and cuId = " + cuId;
            Cursor cursor = null;
            try {
                cursor = dbUtils.execQuery(sql);
                while (cursor.moveToNext()) {
                    imgsrc[0] = cursor.getString(cursor.getColumnIndex("imageSrc1"));
                    imgsrc[1] = cursor.getString(cursor.getColumnIndex("imageSrc2"));
                    imgsrc[2] = cursor.getString(cursor.getColumnIndex("imageSrc3"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return imgsrc;
    }

    /**
     * Only size values 1, 2 and 3 fill image columns, taking the first size entries of img_url in
     * order; any other size writes only id, cuId and the two times. Because replace deletes the
     * old row, columns that are not put become NULL. For example, size 2 fills slot 1 from entry 0
     * and slot 2 from entry 1, leaving slot 3 NULL.
     */
    public void saveSceneImg(String id, String cuId, @NonNull List<Map<String, String>> img_url, String satrtTime, String endTime, int size) {
        String img1;
        String url1;
        String imageSrc1;
        String img2;
        String url2;
        String imageSrc2;
        String img3;
        String url3;
        String imageSrc3;

        ContentValues values;
        try {
            values = new ContentValues();
            if (size == 1) {
                img1 = img_url.get(size - 1).get("img");
                url1 = img_url.get(size - 1).get("url");
                imageSrc1 = img_url.get(size - 1).get("imageSrc");
                values.put("img1", img1);
                values.put("url1", url1);
                values.put("imageSrc1", imageSrc1);
            }
            if (size == 2) {
                img1 = img_url.get(size - 2).get("img");
                url1 = img_url.get(size - 2).get("url");
                imageSrc1 = img_url.get(size - 2).get("imageSrc");
                img2 = img_url.get(size - 1).get("img");
                url2 = img_url.get(size - 1).get("url");
                imageSrc2 = img_url.get(size - 1).get("imageSrc");
                values.put("img1", img1);
                values.put("url1", url1);
                values.put("imageSrc1", imageSrc1);
                values.put("img2", img2);
                values.put("url2", url2);
                values.put("imageSrc2", imageSrc2);
            }
            if (size == 3) {
                img1 = img_url.get(size - 3).get("img");
                url1 = img_url.get(size - 3).get("url");
                imageSrc1 = img_url.get(size - 3).get("imageSrc");
                img2 = img_url.get(size - 2).get("img");
                url2 = img_url.get(size - 2).get("url");
                imageSrc2 = img_url.get(size - 2).get("imageSrc");
                img3 = img_url.get(size - 1).get("img");
                url3 = img_url.get(size - 1).get("url");
                imageSrc3 = img_url.get(size - 1).get("imageSrc");
                values.put("img1", img1);
                values.put("url1", url1);
                values.put("imageSrc1", imageSrc1);
                values.put("img2", img2);
                values.put("url2", url2);
                values.put("imageSrc2", imageSrc2);
                values.put("img3", img3);
                values.put("url3", url3);
                values.put("imageSrc3", imageSrc3);
            }
            // A non-numeric id or cuId throws NumberFormatException here; it is caught, so nothing
            // is saved. A size larger than the list is caught the same way.
            values.put("id", Integer.parseInt(id));
            values.put("cuId", Integer.parseInt(cuId));
            values.put("startTime", satrtTime);
            values.put("endTime", endTime);
            dbUtils.getDatabase().replace("native_h5_scene_img", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each element, reads puId and modelId as strings, parses them to ints and replaces the
     * snapshot row with that _id, resetting time and property1 to property5 to empty strings. A
     * row whose SQL fails is logged and skipped. A JSONException or NumberFormatException stops
     * the loop with the transaction unmarked, so endTransaction rolls back every row.
     */
    public void replaceSnapshotById(@NonNull JSONArray puIdArrs) throws JSONException {
        String sql;
        dbUtils.beginTransaction();
        try {
        for (int i = 0; i < puIdArrs.length(); i++) {
            int id = Integer.parseInt(((JSONObject) puIdArrs.get(i)).getString("puId"));
            int modelId = Integer.parseInt(((JSONObject) puIdArrs.get(i)).getString("modelId"));
            String time = "";
            String property1 = "";
            String property2 = "";
            String property3 = "";
            String property4 = "";
            String property5 = "";
            sql = "replace into native_h5_pu_snapshot(_id,time,modelId,property1,property2,property3,property4,property5)values(" + id + ",'" + time + "'," + modelId + ",'" + property1 + "','" + property2 + "','" + property3 + "','" + property4 + "','" + property5 + "');";
            try {
                dbUtils.getDatabase().execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dbUtils.setTransactionSuccessful();
        } finally {
            dbUtils.endTransaction();
        }
    }

    /**
     * Removes all scene image rows for the user; cuId is an int, so only digits enter the SQL.
     */
    public void deleteSceneDataBycuId(int cuId) {
        String sql = "DELETE FROM native_h5_scene_img where cuId = " + cuId + ";";
        try {
            dbUtils.getDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
