/*
 * Part of the stand-in for the maker's fork of xUtils 2 (com.lidroid.xutils): how an entity class maps
 * to its table. The table is named by @Table; its columns are the fields of the whole class hierarchy
 * whose type SQLite can hold (text, whole and real numbers, booleans as 0/1); other fields (maps, nested
 * beans) are not stored. The key is the @Id field, else a field named id or _id; a whole-number key
 * counts up by itself while it is 0.
 */
package com.lidroid.xutils.db.sqlite;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<>();

    public final String name;
    final Class<?> type;
    final Field id;
    final boolean autoIncrement;
    final Map<String, Field> columns = new LinkedHashMap<>();

    private TableInfo(Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getName().replace('.', '_');
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        Field key = null;
        for (Class<?> c : hierarchy) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                columns.put(f.getName(), f);
                if (f.isAnnotationPresent(Id.class)) {
                    key = f;
                }
            }
        }
        if (key == null) {
            key = columns.containsKey("id") ? columns.get("id") : columns.get("_id");
        }
        id = key;
        autoIncrement = key != null && "INTEGER".equals(sqlType(key.getType()));
    }

    public static TableInfo get(Class<?> type) {
        TableInfo table = TABLES.get(type);
        if (table == null) {
            table = new TableInfo(type);
            TABLES.put(type, table);
        }
        return table;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** A value as SQLite binds it: booleans become 1 or 0. */
    static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return value;
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
        boolean first = true;
        for (Field f : columns.values()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            if (f == id) {
                sql.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    public String idName() throws DbException {
        if (id == null) {
            throw new DbException("table " + name + " has no id");
        }
        return id.getName();
    }

    /** The entity's value for a column of this table, read by field name; null where it has no such field. */
    Object valueOf(Object entity, String column) throws DbException {
        Field f = get(entity.getClass()).columns.get(column);
        try {
            return f == null ? null : toSqlValue(f.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** True when the entity's key is one SQLite is to give it (a whole-number key still 0). */
    public boolean isIdEmpty(Object entity) throws DbException {
        if (!autoIncrement) {
            return false;
        }
        Object value = valueOf(entity, id.getName());
        return value == null || ((Number) value).longValue() == 0;
    }

    public void setId(Object entity, long rowId) throws DbException {
        try {
            Class<?> t = id.getType();
            id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId
                    : t == short.class || t == Short.class ? (Object) (short) rowId : (Object) rowId);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** A new entity holding the cursor's current row; columns the cursor lacks or holds null keep their defaults. */
    public Object read(Cursor cursor) throws DbException {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            for (Field f : columns.values()) {
                int index = cursor.getColumnIndex(f.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(entity, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    f.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    f.set(entity, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    f.set(entity, cursor.getShort(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(entity, cursor.getInt(index) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(entity, cursor.getFloat(index));
                } else {
                    f.set(entity, cursor.getDouble(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }
}
