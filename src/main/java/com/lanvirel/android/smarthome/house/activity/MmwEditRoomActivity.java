/*
 * Lets the user pick a room from MmwRoomManager's list and returns it to the caller under
 * "selectRoom" with RESULT_OK. onCreate copies the rooms into mList, sizes the list to show every
 * row inside the scroll view, and highlights the room passed in the "device" extra. Tapping a row
 * returns that room at once. The back button, the finish button and the hardware back key all
 * return RESULT_OK with whatever selectRoom holds, which is null if no row was tapped.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lanvirel.android.autolayout.view.utils.AutoUtils;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.room.RoomContract;
import com.lanvirel.android.smarthome.house.activity.room.RoomModel;
import com.lanvirel.android.smarthome.house.activity.room.RoomPresenter;
import com.lanvirel.android.smarthome.house.adapter.RoomListviewAdapter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoom;
import com.lanvirel.android.smarthome.house.system.MmwRoomManager;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.view.SwipeMenuListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_room)
public class MmwEditRoomActivity extends BaseUrlActivity<RoomPresenter, RoomModel> implements RoomContract.View {

    @ViewInject(R.id.edit_room_list_swipe_menu)
    SwipeMenuListView swipeListView;
    private RoomListviewAdapter adapter;
    @ViewInject(R.id.edit_room_scrollview)
    ScrollView edit_room_scrollview;

    /**
     * Backing list shared with the adapter; disposeRoomList refills it in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<MmwRoom> mList = null;

    /**
     * Stays null until a row is tapped; every exit path sends it as is.
     */
    private MmwRoom selectRoom = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        initList();
        initSwipeList();
    }

    private void initList() {
        mList = new ArrayList<>();
        // The list from getMmwRoomsFromH5 must be non-null here, since disposeRoomList iterates
        // it.
        disposeRoomList(MmwRoomManager.getInstance().getMmwRoomsFromH5());
    }

    private void initSwipeList() {
        adapter = new RoomListviewAdapter(context, mList);
        float percent = AutoUtils.getPercentHeight1px();
        // The list's height is fixed so all rows fit inside the scroll view: rows of 130 design
        // pixels plus the dividers between them, scaled by percent. For 4 rooms and a divider of 2
        // that gives 4*130 + 3*2 = 526, times percent.
        swipeListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((mList.size() * 130 + (mList.size() - 1) * swipeListView.getDividerHeight()) * percent)));
        edit_room_scrollview.smoothScrollTo(0, -(int) (130f * percent));
        swipeListView.setAdapter(adapter);
        MmwRoom chooseRoom = (MmwRoom) getIntent().getSerializableExtra("device");
        if (null != chooseRoom) {
            if (null != mList && mList.size() > 0) {

                // indexOf compares with MmwRoom.equals; when no element matches, -1 is passed as
                // the selected position.
                adapter.setSelectedPosition(mList.indexOf(chooseRoom));
                adapter.notifyDataSetInvalidated();
            }
        }
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                // The room is read back through the list view at the tapped position and then
                // returned immediately, so one tap both selects and closes.
                selectRoom = (MmwRoom) swipeListView.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("selectRoom", selectRoom);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Event(type = View.OnClickListener.class, value = R.id.activity_edit_room_ivbtn_back)
    private void onBtnBack(View view) {
        Intent intent = new Intent();
        intent.putExtra("selectRoom", selectRoom);
        // Uses RESULT_OK even when selectRoom is null; notiyChange in the config screen ignores a
        // null room.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Event(type = View.OnClickListener.class, value = R.id.activity_edit_room_btn_finish)
    private void onBtnFinish(View view) {
        Intent intent = new Intent();
        intent.putExtra("selectRoom", selectRoom);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        boolean ret = false;

        // A repeat count of 0 makes a held key fire once; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("selectRoom", selectRoom);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void disposeRoomList(ArrayList<MmwRoom> data) {
        // Cleared first so that repeated calls do not duplicate rooms.
        mList.clear();
        for (MmwRoom smartRoom : data) {
            mList.add(smartRoom);
        }
    }

    @Override
    protected void onDestroy() {
        dissMessDialog();
        super.onDestroy();
    }
}
