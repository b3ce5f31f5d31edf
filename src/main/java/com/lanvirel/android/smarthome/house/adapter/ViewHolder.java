/*
 * Holds one inflated item layout and the child views already found in it. get inflates a new
 * layout when the list gives no view to reuse and tags it with its holder, and otherwise reads the
 * holder back from the reused view's tag, so only views made here may be passed in.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonAdapter 的条目: 一个布局与其中按 id 找到过的控件, 记着上次显示的位置
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    int mPosition = -1;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false: the parent only supplies layout params, and the list attaches the
        // view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
    }

    public View getView(int viewId) {
        // Each id is searched once and later calls read it from the cache. A stored null reads as
        // a miss, so a missing id is searched again.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    View getConvertView() {
        return mConvertView;
    }
}
