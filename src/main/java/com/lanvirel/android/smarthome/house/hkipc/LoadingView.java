/*
 * Draws playback loading progress as a grey ring with a white arc for the finished share and the
 * percentage in the middle; setProgress clamps the value and redraws.
 */
package com.lanvirel.android.smarthome.house.hkipc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 回放加载进度: 圆环与百分比
 */
public class LoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress = 0;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 shows 100% and -5 shows 0%; invalidate schedules onDraw.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12;
        // The stroke is a twelfth of the shorter side, and the oval is inset by that much inside
        // the centred square; for a 120 x 240 view, the stroke is 10 and the oval runs from
        // (10,70) to (110,170).
        mOval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.GRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise; dividing by 100f
        // gives 133.2 degrees for 37% instead of a truncated value.
        canvas.drawArc(mOval, -90, mProgress * 360 / 100f, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline drops by a twelfth of the side so the text, a quarter of the side tall,
        // sits near the centre.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f + size / 12, mPaint);
    }
}
