/*
 * Replacement for Android-SpinKit's FadingCircle: twelve dots on a circle, each brightening in turn
 * and fading after.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class FadingCircle extends Sprite {

    private static final int DOTS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float dot = radius / 6f;
        for (int i = 0; i < DOTS; i++) {
            // the dot the phase points at is brightest; the ones behind it fade out
            float age = (phase * DOTS - i + DOTS) % DOTS;
            paint.setColor(getColor());
            paint.setAlpha((int) (getAlpha() * (1f - age / DOTS)));
            canvas.save();
            canvas.rotate(i * 360f / DOTS, bounds.exactCenterX(), bounds.exactCenterY());
            canvas.drawCircle(bounds.exactCenterX(), bounds.top + dot + (bounds.height() / 2f - radius), dot, paint);
            canvas.restore();
        }
    }
}
