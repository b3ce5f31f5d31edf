package com.lanvirel.android.nativehost.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.DbUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's one SQLite database: the entity tables of the house.system managers (DataManager) and the
 * raw native_h5_* tables that the H5 pages read and write (DBManager).
 */
public class DBUtils {

    public static final String DB_NAME = "mmw_house.db";
    /** 10: device_model has its current columns (DeviceKindManager.onUpgrade drops older ones). */
    public static final int DB_VERSION = 10;

    /**
     * The raw tables, with the columns the app's own SQL names, made when the database opens: the
     * native side reads and updates them before a page has written any row.
     */
    private static final String[] H5_TABLES = {
            "create table if not exists native_h5_pu(_id varchar(64) primary key, cuId varchar(64), name varchar(256),"
                    + " macCode varchar(256), modelId varchar(64), kindId varchar(64), imgOn varchar(256), imgOff varchar(256),"
                    + " ownerName varchar(256), roomId varchar(64), userdata varchar(1024), ownerCuId varchar(64),"
                    + " categoryId varchar(64), parentId varchar(64), state varchar(16))",
            "create table if not exists native_h5_pu_snapshot(_id integer primary key, time varchar(64), modelId integer,"
                    + " property1 varchar(256), property2 varchar(256), property3 varchar(256), property4 varchar(256),"
                    + " property5 varchar(256))",
            "create table if not exists native_h5_room(_id varchar(64) primary key, name varchar(256), cuId varchar(64))",
            "create table if not exists native_h5_scene_img(id integer, cuId integer, img1 varchar(256), img2 varchar(256),"
                    + " img3 varchar(256), url1 varchar(256), url2 varchar(256), url3 varchar(256), imageSrc1 varchar(256),"
                    + " imageSrc2 varchar(256), imageSrc3 varchar(256), startTime varchar(256), endTime varchar(256),"
                    + " PRIMARY KEY(id, cuId))"
    };

    private static DbUtils prepared;
    /** The version the database file had when this run upgraded it; 0 when it was not upgraded. */
    private static int upgradedFrom;

    private static synchronized DbUtils open(Context context) {
        DbUtils db = DbUtils.create(context, DB_NAME, DB_VERSION, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                upgradedFrom = oldVersion;
            }
        });
        if (db != prepared) {
            for (String sql : H5_TABLES) {
                db.getDatabase().execSQL(sql);
            }
            prepared = db;
        }
        return db;
    }

    /**
     * Base of the managers that keep entities in the app database through dbUtils.
     */
    public static class DataManager {

        protected DbUtils dbUtils;

        public DataManager(Context context) {
            dbUtils = open(context);
            // Each manager hears of an upgrade of this run, whichever of them opened the file first.
            if (upgradedFrom != 0) {
                onUpgrade(dbUtils, upgradedFrom, DB_VERSION);
            }
        }

        /**
         * Entity tables are made on first use and keep their rows across versions; a manager whose
         * table changed drops or alters it here.
         */
        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
            Log.i("DataManager", getClass().getSimpleName() + ": database " + oldVersion + " -> " + newVersion);
        }
    }

    /**
     * Raw SQL on the app database: updates the app builds itself, and the H5 pages' db calls on the
     * native_h5_* tables.
     */
    public static class DBManager {

        private static final Pattern H5_TABLE = Pattern.compile("native_h5_\\w+");
        private static final Pattern COLUMN = Pattern.compile("\\w+");
        private static DBManager instance;

        private final DbUtils dbUtils;

        private DBManager(DbUtils dbUtils) {
            this.dbUtils = dbUtils;
        }

        public static synchronized DBManager getInstance(Context context) {
            DbUtils db = open(context);
            if (instance == null || instance.dbUtils != db) {
                instance = new DBManager(db);
            }
            return instance;
        }

        public void dbUpdate(String sql) throws Exception {
            dbUtils.getDatabase().execSQL(sql);
        }

        /**
         * One db call of a page, {"container":"db","seq":s,"containerData":{"code":c,"data":d}} with c
         * "query", "insert", "update" or "delete" and d {"table":"native_h5_…","where":{column:value},
         * "values":{column:value}} (insert takes a list of rows too and replaces rows of the same key;
         * where matches every column it names). Answers {"container":"db","seq":s,"containerData":
         * {"code":c,"data":{"resultCode":"1","resultMsg":"success","rows":[{column:text}]|"count":n}}},
         * resultCode "0" with the error as resultMsg when the call fails.
         */
        public String getDBDealData(String json) {
            JSONObject result = new JSONObject();
            JSONObject answerData = new JSONObject();
            JSONObject answer = new JSONObject();
            try {
                answer.put("container", "db").put("containerData", answerData.put("data", result));
                JSONObject request = new JSONObject(json);
                answer.put("seq", request.optString("seq"));
                JSONObject containerData = object(request.get("containerData"));
                String code = containerData.getString("code");
                answerData.put("code", code);
                JSONObject data = object(containerData.get("data"));
                String table = data.getString("table");
                if (!H5_TABLE.matcher(table).matches()) {
                    throw new IllegalArgumentException("not a page table: " + table);
                }
                List<String> whereArgs = new ArrayList<>();
                String where = where(data.optJSONObject("where"), whereArgs);
                String[] args = whereArgs.toArray(new String[0]);
                SQLiteDatabase db = dbUtils.getDatabase();
                switch (code) {
                    case "query":
                        result.put("rows", rows(db.query(table, null, where, args, null, null, null)));
                        break;
                    case "insert":
                        Object values = data.get("values");
                        JSONArray list = values instanceof JSONArray ? (JSONArray) values : new JSONArray().put(values);
                        db.beginTransaction();
                        try {
                            for (int i = 0; i < list.length(); i++) {
                                if (db.insertWithOnConflict(table, null, contentValues(list.getJSONObject(i)),
                                        SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                                    throw new IllegalStateException("row " + i + " not stored");
                                }
                            }
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                        result.put("count", list.length());
                        break;
                    case "update":
                        result.put("count", db.update(table, contentValues(data.getJSONObject("values")), where, args));
                        break;
                    case "delete":
                        result.put("count", db.delete(table, where, args));
                        break;
                    default:
                        throw new IllegalArgumentException("unknown db call: " + code);
                }
                result.put("resultCode", "1").put("resultMsg", "success");
            } catch (Exception e) {
                Log.e("DBManager", "db call failed", e);
                try {
                    result.remove("rows");
                    result.put("resultCode", "0").put("resultMsg", String.valueOf(e.getMessage()));
                } catch (Exception ignored) {
                }
            }
            return answer.toString();
        }

        /** A JSON object sent as an object or as its text. */
        private static JSONObject object(Object value) throws Exception {
            return value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
        }

        private static String column(String name) {
            if (!COLUMN.matcher(name).matches()) {
                throw new IllegalArgumentException("not a column: " + name);
            }
            return name;
        }

        private static String where(JSONObject where, List<String> args) throws Exception {
            if (where == null || where.length() == 0) {
                return null;
            }
            StringBuilder sql = new StringBuilder();
            for (Iterator<String> keys = where.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sql.append(sql.length() == 0 ? "" : " and ").append(column(key)).append(" = ?");
                args.add(where.get(key).toString());
            }
            return sql.toString();
        }

        private static ContentValues contentValues(JSONObject row) throws Exception {
            ContentValues values = new ContentValues();
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(column(key), row.isNull(key) ? null : row.get(key).toString());
            }
            return values;
        }

        private static JSONArray rows(Cursor cursor) throws Exception {
            JSONArray rows = new JSONArray();
            try {
                String[] names = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < names.length; i++) {
                        row.put(names[i], cursor.isNull(i) ? "" : cursor.getString(i));
                    }
                    rows.put(row);
                }
            } finally {
                cursor.close();
            }
            return rows;
        }
    }
}
