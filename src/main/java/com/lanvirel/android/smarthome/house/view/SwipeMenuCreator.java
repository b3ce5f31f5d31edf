/*
 * Callback that is handed a SwipeMenu to build an item's side menu.
 */
package com.lanvirel.android.smarthome.house.view;

/**
 * 滑动菜单的创建器，用于创建当前item item左侧或者右侧的菜单
 */

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
