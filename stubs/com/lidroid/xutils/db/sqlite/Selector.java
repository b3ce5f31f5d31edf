/*
 * Stands in for Selector of the maker's fork of xUtils 2 (com.lidroid.xutils): the rows of one entity
 * class that match its conditions.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;

public class Selector {

    private final Class<?> entityType;
    private final WhereBuilder where = WhereBuilder.b();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The query; only the first row when firstOnly. */
    public SqlInfo toSqlInfo(boolean firstOnly) {
        SqlInfo info = where.appendTo("SELECT * FROM " + TableInfo.quote(TableInfo.get(entityType).name), new ArrayList<>());
        return firstOnly ? new SqlInfo(info.getSql() + " LIMIT 1", info.getBindArgs()) : info;
    }
}
