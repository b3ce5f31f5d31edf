/*
 * Stands in for the checked database exception of the maker's fork of xUtils 2 (com.lidroid.xutils).
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
