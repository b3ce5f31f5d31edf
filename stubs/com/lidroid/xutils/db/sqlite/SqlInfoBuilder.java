/*
 * Stands in for SqlInfoBuilder of the maker's fork of xUtils 2 (com.lidroid.xutils), with the fork's
 * overloads: delete every row of a table, and insert an entity into the table of another class, taking
 * the values of that table's columns from the entity's fields of the same names.
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class SqlInfoBuilder {

    public static SqlInfo buildDeleteSqlInfo(DbUtils db, Class<?> entityType) {
        return buildDeleteSqlInfo(entityType, WhereBuilder.b());
    }

    public static SqlInfo buildDeleteSqlInfo(Class<?> entityType, WhereBuilder where) {
        return where.appendTo("DELETE FROM " + TableInfo.quote(TableInfo.get(entityType).name), new ArrayList<>());
    }

    public static SqlInfo buildInsertSqlInfo(DbUtils db, Object entity) throws DbException {
        return buildInsertSqlInfo(db, entity, entity.getClass());
    }

    public static SqlInfo buildInsertSqlInfo(DbUtils db, Object entity, Class<?> tableType) throws DbException {
        return build("INSERT", entity, tableType);
    }

    /** INSERT OR REPLACE: writes the row whose key the entity holds, whether or not it is stored yet. */
    public static SqlInfo buildReplaceSqlInfo(Object entity) throws DbException {
        return build("REPLACE", entity, entity.getClass());
    }

    private static SqlInfo build(String verb, Object entity, Class<?> tableType) throws DbException {
        TableInfo table = TableInfo.get(tableType);
        boolean skipId = table.isIdEmpty(entity);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (String column : table.columns.keySet()) {
            if (skipId && table.id.getName().equals(column)) {
                continue;
            }
            if (values.size() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(TableInfo.quote(column));
            marks.append('?');
            values.add(table.valueOf(entity, column));
        }
        return new SqlInfo(verb + " INTO " + TableInfo.quote(table.name) + " (" + names + ") VALUES (" + marks + ")",
                values.toArray());
    }
}
