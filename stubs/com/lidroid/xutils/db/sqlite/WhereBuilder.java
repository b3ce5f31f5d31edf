/*
 * Stands in for WhereBuilder of the maker's fork of xUtils 2 (com.lidroid.xutils): conditions joined by
 * AND, each "column op ?" with its value bound; a null value compared with = is IS NULL.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return b().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(TableInfo.quote(column));
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(TableInfo.toSqlValue(value));
        }
        return this;
    }

    /** "statement WHERE conditions" with the condition values after the given ones; no WHERE when empty. */
    SqlInfo appendTo(String statement, List<Object> bindArgs) {
        bindArgs.addAll(args);
        return new SqlInfo(sql.length() == 0 ? statement : statement + " WHERE " + sql, bindArgs.toArray());
    }
}
