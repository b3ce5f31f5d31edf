/*
 * Replacement for Chanven CommonPullToRefresh's SwipeRefreshHelper: drives the spinner of a support
 * SwipeRefreshLayout and hands its pulls to one listener.
 */
package com.chanven.lib.cptr.loadmore;

import android.support.v4.widget.SwipeRefreshLayout;

public class SwipeRefreshHelper {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private OnSwipeRefreshListener onSwipeRefreshListener;

    public SwipeRefreshHelper(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onSwipeRefreshListener != null) {
                    onSwipeRefreshListener.onfresh();
                }
            }
        });
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener onSwipeRefreshListener) {
        this.onSwipeRefreshListener = onSwipeRefreshListener;
    }

    /** Shows the spinner and refreshes as a pull would. */
    public void autoRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        if (onSwipeRefreshListener != null) {
            onSwipeRefreshListener.onfresh();
        }
    }

    public void refreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public interface OnSwipeRefreshListener {
        void onfresh();
    }
}
