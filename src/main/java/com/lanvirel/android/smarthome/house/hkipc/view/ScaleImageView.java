/*
 * Measures itself so the image fills the given width without distortion.
 */
package com.lanvirel.android.smarthome.house.hkipc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片比例定高的 ImageView: 宽度由布局决定, 高度 = 宽度 × 图片高宽比
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Falls back to normal measuring when there is no drawable or it has no intrinsic size, as
        // with a colour drawable; this also avoids dividing by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // heightMeasureSpec is ignored; a 400 x 300 image at width 1080 gets a height of 1080 *
        // 300 / 400 = 810, with integer division rounding down.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
