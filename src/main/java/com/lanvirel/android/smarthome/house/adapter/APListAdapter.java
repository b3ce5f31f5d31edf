/*
 * Supplies a list-style widget with one text row per string in the given list. Each row inflates
 * the spinner layout and caches its TextView in a ViewHolder stored as the row's tag, so recycled
 * rows skip findViewById.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

import java.util.List;

public class APListAdapter extends BaseAdapter {
    private List<String> apList;
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private Context mContext;

    // 构造器，外部传入
    public APListAdapter(List<String> apList, Context mContext) {
        // The list is kept by reference, not copied. A null list makes getCount report zero rows.
        this.apList = apList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return apList == null ? 0 : apList.size();
    }

    @Override
    public Object getItem(int position) {
        return apList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.spinner, null);
            holder.tv_ap = (TextView) convertView.findViewById(R.id.tv_ap);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem and this line read apList directly, so they rely on position staying below the
        // size that getCount reported.
        holder.tv_ap.setText(apList.get(position));

        return convertView;
    }

    class ViewHolder {
        TextView tv_ap;
    }
}
