/*
 * Makes a list behave like a five-row wheel picker. While scrolling it tracks which item sits in
 * the centre slot; when scrolling stops it snaps to the nearest row; on each draw it greys the
 * visible rows and darkens the centre one. Each constructor registers the list as its own scroll
 * listener, so onScroll keeps mChoosePosition current before onDraw reads it.
 */
package com.lanvirel.android.smarthome.house.hkipc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

public class DateListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Stays -1 until the first onScroll, unless a caller sets it through setChoosePosition.
     */
    private int mChoosePosition = -1;
    private int oldChoosePosition = -1;

    public DateListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public DateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Register the scroll listener so snapping and position tracking run.
        setOnScrollListener(this);
    }

    public DateListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public int getChoosePosition() {
        return mChoosePosition;
    }

    public void setChoosePosition(int position) {
        this.mChoosePosition = position;
    }


    /**
     * 改变颜色
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the first five children are reset, matching the five-row layout; each row must be a
        // ViewGroup or the cast fails.
        for (int i = 0; i < 5; i++) {
            if (getChildAt(i) != null && ((ViewGroup) getChildAt(i)).getChildAt(0) != null && ((ViewGroup) getChildAt(i)).getChildAt(0) instanceof TextView) {
                ((TextView) (((ViewGroup) getChildAt(i)).getChildAt(0))).setTextColor(getResources().getColor(R.color.color_999999));
            }
        }

        // The middle of the visible rows, two below the chosen position, gets the darker colour.
        int middle = mChoosePosition - getFirstVisiblePosition() + 2;
        if (getChildAt(middle) != null && ((ViewGroup) getChildAt(middle)).getChildAt(0) != null && ((ViewGroup) getChildAt(middle)).getChildAt(0) instanceof TextView) {
            ((TextView) (((ViewGroup) getChildAt(middle)).getChildAt(0))).setTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * 重新设置是否居中选中
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
            // Gives the part of one row scrolled off the top, where a row is a fifth of the list
            // height. For example, a top of -30 in a 500-pixel list gives 0.3 and snaps back to
            // the first visible item, while -70 gives 0.7 and advances one row; exactly 0.5 leaves
            // the position unchanged.
            float b = (float) (0 - getChildAt(0).getTop()) / (float) (this.getMeasuredHeight() / 5);
            if (b < 0.5) {
                setSelection(getFirstVisiblePosition());
            }
            if (b > 0.5 && b < 1) {
                setSelection(getFirstVisiblePosition() + 1);
            }
            invalidate();
        }
    }

    /**
     * 实时监听滑动位置
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        oldChoosePosition = mChoosePosition;
        // With five visible rows, (5-1)/2 - 2 = 0, so the chosen item is firstVisibleItem and
        // onDraw's middle index comes out as child 2, the centre row.
        mChoosePosition = firstVisibleItem + ((visibleItemCount - 1) / 2) - 2;
    }
}
