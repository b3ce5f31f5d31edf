/*
 * Marker interface for views; it declares no members.
 */
package com.lanvirel.android.smarthome.house.base;

public interface BaseView {
}
