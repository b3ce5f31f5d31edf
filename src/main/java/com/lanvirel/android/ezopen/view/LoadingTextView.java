/*
 * A TextView subclass that can be inflated from XML; it adds no behaviour of its own.
 */
package com.lanvirel.android.ezopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 播放加载进度文字 ("40%")
 */
public class LoadingTextView extends TextView {

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
