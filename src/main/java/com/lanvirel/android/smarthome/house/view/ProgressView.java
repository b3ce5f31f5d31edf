/*
 * Draws a circular countdown: a grey full ring, a coloured arc that grows clockwise from the top,
 * and a centred "skip" label. startTiming starts DescribeThread, which adds one to mSweepSpeed
 * every 100 ms and sends START_TIMING to mHandler. The handler redraws and, once the count passes
 * mTimingSecond * 10, hides the view and drops the thread. Call setTimingSecond with a positive
 * value before startTiming, or onDraw draws nothing. Tapping the view or calling stopTiming ends
 * the countdown early; listeners hear onProgressFinish from the worker or onClickSkip from a tap.
 */
package com.lanvirel.android.smarthome.house.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvirel.android.smarthome.house.R;

public class ProgressView extends View implements View.OnClickListener {
    /**
     * Message code for one tick; each such message makes the handler redraw and test whether the
     * countdown has passed its end.
     */
    private final int START_TIMING = 100;
    private Paint mUnderPaint;
    private Paint mTopPaint;
    private Paint mTextPaint;
    private float mTextSize;
    private float mArcWidth;
    /**
     * Counted in 100 ms ticks, so the ring is full at mTimingSecond * 10.
     */
    private float mSweepSpeed = 0;   //描边扫过的进度
    private float mTimingSecond = 0;    //倒计时多少秒
    private float mHeight = 0;   //控件高度
    private float mWidth = 0;    //控件宽度
    private float mScale = 1;
    /**
     * Volatile because the worker loop reads it to see whether it was stopped or replaced from the
     * UI thread.
     */
    private volatile DescribeThread mThread;
    private boolean isStartTiming = false;
    private int mBaseColor;
    private int mProgressColor;
    private OnProgressListener mOnProgressListener = null;
    private boolean isAutoLogin;
    private boolean isLoginSuccess;
    @NonNull
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_TIMING:
                    invalidate();
                    if (mSweepSpeed > mTimingSecond * 10) {
                        setVisibility(GONE);
                        isStartTiming = false;
                        // Parks the count one past the limit so a late worker pass also fails its
                        // loop test.
                        mSweepSpeed = mTimingSecond * 10 + 1;
                        mHandler.removeMessages(START_TIMING);
                        if (mThread != null) {
                            mThread.interrupt();
                            mThread = null;
                        }
                    }
                    break;
            }
        }
    };

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assumes the context is an Activity; the screen width drives both the view size and the
        // scale.
        int screenWidth = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getWidth();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.customProgressView);
        mHeight = a.getDimension(1, 100);
        mWidth = a.getDimension(0, 100);
        mArcWidth = a.getDimension(3, 4);
        mTextSize = a.getDimension(2, 24);
        mBaseColor = a.getColor(5, getResources().getColor(R.color.color_9a9ba2));
        mProgressColor = a.getColor(4, getResources().getColor(R.color.color_c9cad2));
        // Replaces the attribute sizes: a 1080 px wide screen gives a 135 px square and mScale
        // 1.5.
        mHeight = mWidth = screenWidth / 8;
        mScale = screenWidth / 720f;
        // Runs after the attributes are read so the paints pick up their widths, sizes and
        // colours.
        init();
        a.recycle();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    public boolean hasStartTiming() {
        return isStartTiming;
    }

    /**
     * Resets progress so a following startTiming begins from an empty arc.
     */
    public void setTimingSecond(float timingSecond) {
        mTimingSecond = timingSecond;
        mSweepSpeed = 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void startTiming() {
        // Drops any queued tick so exactly one immediate redraw is pending.
        if (mHandler.hasMessages(START_TIMING)) {
            mHandler.removeMessages(START_TIMING);
        }
        mHandler.sendEmptyMessage(START_TIMING);

        isStartTiming = true;
        invalidate();
        // A thread started earlier sees mThread != this and leaves its loop.
        mThread = new DescribeThread();
        mThread.start();
    }

    public void stopTiming() {
        mHandler.removeMessages(START_TIMING);
        isStartTiming = false;
        // Also pushes the count past the limit so the worker exits even though it swallows the
        // interrupt.
        mSweepSpeed = mTimingSecond * 10 + 1;
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    public void isAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    public void isLoginSuccess(boolean isLoginSuccess) {
        this.isLoginSuccess = isLoginSuccess;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Also prevents division by zero when the per-tick angle is computed below.
        if (mTimingSecond <= 0) {
            return;
        }
        // Inset by the arc width so the stroke is not clipped at the edges.
        RectF rect = new RectF(mArcWidth, mArcWidth, mWidth - mArcWidth, mHeight - mArcWidth);

        //画底部
        canvas.drawArc(rect, 0, 360, false, mUnderPaint);

        //画进度
        float speed = 360 * 1f / mTimingSecond / 10f;
        // Starts at -90 degrees (twelve o'clock). Each tick adds 360 / mTimingSecond / 10 degrees:
        // 3 s gives 12 degrees per tick, closing the ring after 30 ticks.
        canvas.drawArc(rect, -90, mSweepSpeed * speed, false, mTopPaint);

        //画文字
        canvas.drawText(getContext().getString(R.string.loading_load_skip), (rect.right + rect.left) / 2, (getHeight() + mTextPaint.getTextSize() - mArcWidth) / 2, mTextPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs and always reports the fixed size.
        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    @Override
    public void onClick(View view) {
        // Stops the worker first so no further tick can redraw or finish after the skip.
        stopTiming();
        setVisibility(GONE);
        if (mOnProgressListener != null) {
            mOnProgressListener.onClickSkip(isAutoLogin, isLoginSuccess);
        }
    }

    /**
     * Paint widths and text size are multiplied by mScale so they track the screen width like the
     * view size.
     */
    private void init() {
        isStartTiming = false;
        mUnderPaint = new Paint();
        mUnderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mUnderPaint.setColor(mBaseColor);
        mUnderPaint.setStrokeWidth(mArcWidth * mScale);
        mUnderPaint.setStyle(Paint.Style.STROKE);

        mTopPaint = new Paint();
        mTopPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTopPaint.setColor(mProgressColor);
        mTopPaint.setStrokeWidth(mArcWidth * mScale);
        mTopPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new TextPaint();
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(getResources().getColor(R.color.color_8e8e96));
        mTextPaint.setTextSize(mTextSize * mScale);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
        setOnClickListener(this);
    }

    public interface OnProgressListener {
        void onClickSkip(boolean isAutoLogin, boolean isLoginSuccess);

        void onProgressFinish(boolean isAutoLogin, boolean islogin);
    }

    /**
     * Worker that drives the countdown clock; it does no drawing itself and only advances
     * mSweepSpeed and posts ticks.
     */
    private class DescribeThread extends Thread {
        DescribeThread() {
            super();
        }

        @Override
        public void run() {
            super.run();
            // Loop stops when mSweepSpeed passes mTimingSecond * 10, or when the view no longer
            // holds this thread (stopped, or started again). The catch below swallows interrupts.
            while (mThread == this && mSweepSpeed <= mTimingSecond * 10) {
                // Fires on the pass where the count equals the limit exactly, e.g. 30 for 3 s;
                // View.getHandler is null while detached, so then no finish is posted.
                if (mSweepSpeed >= mTimingSecond * 10 && getHandler() != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnProgressListener != null) {
                                mOnProgressListener.onProgressFinish(isAutoLogin, isLoginSuccess);
                            }
                        }
                    });
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mSweepSpeed += 1;
                // Ticks after the last still reach the handler, which hides the view once the
                // count exceeds the limit.
                mHandler.sendEmptyMessage(START_TIMING);
            }
        }
    }

}
