/*
 * Stands in for the key annotation of the maker's fork of xUtils 2 (com.lidroid.xutils): marks the field
 * that is the table's primary key. Without it a field named id or _id is the key.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
