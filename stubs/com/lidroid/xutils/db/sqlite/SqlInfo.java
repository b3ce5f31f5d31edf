/*
 * Stands in for SqlInfo of the maker's fork of xUtils 2 (com.lidroid.xutils): one SQL statement with the
 * values bound to its ? marks.
 */
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {

    private final String sql;
    private final Object[] bindArgs;

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getBindArgs() {
        return bindArgs;
    }

    /** The values as text, for queries (SQLite compares them under the column's affinity). */
    public String[] getBindArgsAsStrArray() {
        String[] args = new String[bindArgs.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
        }
        return args;
    }
}
