package com.lanvirel.android.smarthome.house.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The items (views) shown beside one list item when it is swiped; a SwipeMenuCreator fills it.
 */
public class SwipeMenu {

    private final Context context;
    private final List<View> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(View item) {
        menuItems.add(item);
    }

    public List<View> getMenuItems() {
        return menuItems;
    }
}
