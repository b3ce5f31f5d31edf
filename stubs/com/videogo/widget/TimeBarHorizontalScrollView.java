/*
 * Stand-in for the videogo EZOpen SDK (EZVIZ cameras): the horizontal scroller that carries the
 * playback time ruler.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TimeBarHorizontalScrollView extends HorizontalScrollView {
    public TimeBarHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }
}
