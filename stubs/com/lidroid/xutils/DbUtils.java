/*
 * Stands in for DbUtils of the maker's fork of xUtils 2 (com.lidroid.xutils), which keeps entities in
 * Android's SQLite: tables made from the entity classes (see TableInfo), save / update / find / delete
 * with every value bound as a parameter, raw SQL through SqlInfo, and, as in the fork, public
 * transaction methods. One instance per open database file.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.TableInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> OPEN = new HashMap<>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or returns the already open) database dbName of the app. When the file has an older
     * version than dbVersion, listener hears of the upgrade before the new version is written; a new
     * file just takes dbVersion.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dao = OPEN.get(path);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            OPEN.put(path, dao);
            int oldVersion = dao.database.getVersion();
            if (oldVersion != dbVersion) {
                if (oldVersion != 0 && listener != null) {
                    listener.onUpgrade(dao, oldVersion, dbVersion);
                }
                dao.database.setVersion(dbVersion);
            }
        }
        return dao;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        return execQuery(new SqlInfo(sql));
    }

    public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = execQuery(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                TableInfo.get(entityType).name));
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        execNonQuery(new SqlInfo(TableInfo.get(entityType).createSql()));
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery(new SqlInfo("DROP TABLE IF EXISTS \"" + TableInfo.get(entityType).name + "\""));
    }

    /** Inserts the entity; a key SQLite counts up is written back into it. A stored key fails. */
    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        TableInfo table = TableInfo.get(entity.getClass());
        boolean newId = table.isIdEmpty(entity);
        long rowId = insert(SqlInfoBuilder.buildInsertSqlInfo(this, entity));
        if (newId) {
            table.setId(entity, rowId);
        }
    }

    /** Inserts the entity, or replaces the stored row with the same key. */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = TableInfo.get(entity.getClass());
        if (table.isIdEmpty(entity)) {
            save(entity);
        } else {
            createTableIfNotExist(entity.getClass());
            insert(SqlInfoBuilder.buildReplaceSqlInfo(entity));
        }
    }

    private long insert(SqlInfo sqlInfo) throws DbException {
        try {
            SQLiteStatement statement = database.compileStatement(sqlInfo.getSql());
            try {
                Object[] args = sqlInfo.getBindArgs();
                for (int i = 0; i < args.length; i++) {
                    DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
                }
                return statement.executeInsert();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The matching rows; an empty list when the table is not made yet. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> result = new ArrayList<>();
        if (!tableIsExist(selector.getEntityType())) {
            return result;
        }
        TableInfo table = TableInfo.get(selector.getEntityType());
        Cursor cursor = execQuery(selector.toSqlInfo(false));
        try {
            while (cursor.moveToNext()) {
                result.add((T) table.read(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The first matching row, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return null;
        }
        Cursor cursor = execQuery(selector.toSqlInfo(true));
        try {
            return cursor.moveToFirst() ? (T) TableInfo.get(selector.getEntityType()).read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        return findFirst(Selector.from(entityType).where(TableInfo.get(entityType).idName(), "=", idValue));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (tableIsExist(entityType)) {
            execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(entityType, whereBuilder));
        }
    }
}
