/*
 * Returning true from onInterceptTouchEvent claims every gesture at its down event, so children
 * such as switches never receive touches and the row's own handling runs.
 */
package com.lanvirel.android.smarthome.house.hkipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 整行点击的设置项: 触摸不交给子控件 (如开关), 由整行处理; 不可用时点击无效
 */
public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
