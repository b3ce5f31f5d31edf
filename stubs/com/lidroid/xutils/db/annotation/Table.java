/*
 * Stands in for the table annotation of the maker's fork of xUtils 2 (com.lidroid.xutils): names the
 * SQLite table of an entity class. Inherited, so a subclass that adds no field keeps its parent's table.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
