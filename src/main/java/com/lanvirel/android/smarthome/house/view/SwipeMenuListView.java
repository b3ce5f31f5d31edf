package com.lanvirel.android.smarthome.house.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The room list of the room picker, declared by its layout; rows are picked by tapping.
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
