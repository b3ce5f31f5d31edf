/*
 * A base adapter for ListViews; subclasses fill a row in convert. getView gets a ViewHolder for
 * the recycled view, calls convert, then records which position the holder now shows. The
 * isRefresh flag passed to convert is true only after notifyDataChanged(list, true), and only when
 * the holder is redrawing the same position it last showed.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表 adapter: 子类在 convert 中填一个条目。isRefresh 为 true 表示 notifyDataChanged(list, true)
 * 后重画同一位置的条目, 只需更新状态, 不必重新加载内容
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int mItemLayoutId;
    /**
     * Stays as set by the last notifyDataChanged, so later redraws such as scrolling also see it
     * until the next update.
     */
    private boolean mIsRefresh = false;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder helper, T item, int position, boolean isRefresh);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        // Example: after notifyDataChanged(list, true), row 3 redrawn by the holder that showed
        // row 3 gets true. A holder recycled from row 0 to show row 7 gets false and must load
        // everything.
        convert(holder, getItem(position), position, mIsRefresh && holder.mPosition == position);
        // Set after convert, so that convert can compare the holder's previous position with the
        // new one.
        holder.mPosition = position;
        return holder.getConvertView();
    }

    public void notifyDataChanged(List<T> datas) {
        // A plain update clears the refresh flag, so every row is fully reloaded.
        notifyDataChanged(datas, false);
    }

    public void notifyDataChanged(List<T> datas, boolean isRefresh) {
        mDatas = datas;
        mIsRefresh = isRefresh;
        notifyDataSetChanged();
    }
}
