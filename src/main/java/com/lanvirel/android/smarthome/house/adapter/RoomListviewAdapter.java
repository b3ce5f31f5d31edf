/*
 * Feeds the room picker list, one plain TextView per row built in code rather than from a layout.
 * A row handed back for reuse keeps its size, padding and background, and only its text and colour
 * are set again for the new position. setSelectedPosition only records a position, so the mark
 * moves only when the list next asks for its rows.
 */
package com.lanvirel.android.smarthome.house.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoom;

import java.util.ArrayList;

/**
 * The rooms to pick from, one name a row (130 design px high, as the picker sizes its list); the
 * selected room is marked and coloured.
 */
public class RoomListviewAdapter extends BaseAdapter {

    private static final int ROW_DESIGN_HEIGHT = 130;

    private final Context context;
    private final ArrayList<MmwRoom> rooms;
    /**
     * -1 matches no position, so no row is marked until a room is set.
     */
    private int selectedPosition = -1;

    public RoomListviewAdapter(Context context, ArrayList<MmwRoom> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    /** The row shown selected; -1 for none. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem and getView index the list directly, so the
        // list only calls them for positions below this count.
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the list only hands back rows this adapter made, and they are all
        // TextViews.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // The row height is 130 design px times AutoUtils' per-pixel factor for this screen,
            // cut to an int.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (ROW_DESIGN_HEIGHT * AutoUtils.getPercentHeight1px())));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (30 * AutoUtils.getPercentWidth1px()), 0, (int) (30 * AutoUtils.getPercentWidth1px()), 0);
            row.setTextSize(15);
            // The styling above is the same for every row, so it runs only when a row is first
            // made.
            row.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white_100));
        }
        boolean selected = position == selectedPosition;
        // With selectedPosition 2, row 2 reads "✓ " plus its name in 3AD1BE and the other rows
        // show the bare name in 333333. Both text and colour are set on every call because a
        // reused row may have been the marked one.
        row.setText(selected ? "\u2713 " + rooms.get(position).getName() : rooms.get(position).getName());
        row.setTextColor(ContextCompat.getColor(context, selected ? R.color.color_3AD1BE : R.color.color_333333));
        return row;
    }
}
