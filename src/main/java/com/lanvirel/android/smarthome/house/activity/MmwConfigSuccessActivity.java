/*
 * Lets the user name a freshly configured device and choose its room, then submits it to the
 * server through the presenter. onCreate takes the device from the "device" extra, preselects a
 * room from MmwRoomManager's list and fills the name field. Tapping the room label opens
 * MmwEditRoomActivity for result, and notiyChange stores the room it returns. The next button
 * writes the name and room into the device and calls addDevice. addDeviceResult, the presenter
 * callback, closes the dialog, marks a BLE device's local row on success and goes back to the main
 * screen through finishThis.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvirel.android.nativehost.lib.db.DBUtils.DBManager;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.add.DeviceContract;
import com.lanvirel.android.smarthome.house.activity.add.DeviceModel;
import com.lanvirel.android.smarthome.house.activity.add.DevicePersenter;
import com.lanvirel.android.smarthome.house.activity.add.DeviceUtils;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoom;
import com.lanvirel.android.smarthome.house.system.MmwRoomManager;
import com.lanvirel.android.smarthome.house.util.EditListenerUtils;
import com.lanvirel.android.smarthome.house.util.IntentUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_config_success)
public class MmwConfigSuccessActivity extends BaseUrlActivity<DevicePersenter, DeviceModel> implements DeviceContract.View {
    @ViewInject(R.id.config_success_tv_name)
    EditText config_success_et_name;
    @ViewInject(R.id.config_success_tv_device)
    TextView config_success_tv_room;
    @ViewInject(R.id.config_success_iv_tip)
    ImageView iv_tip;

    /**
     * Set once in onCreate from the "device" extra; the next button writes the chosen name and
     * room into it before DeviceUtils.getMakeJson serialises it.
     */
    private MmwDevice device = null;
    /**
     * Room to assign. onCreate preselects it and notiyChange replaces it; it stays null when the
     * room list is null or empty.
     */
    private MmwRoom mmwRoom = null;

    @Event(type = View.OnClickListener.class, value = R.id.config_restore_btn_next)
    private void config_restore_btn_next(View view) {
        String message = config_success_et_name.getText().toString();
        // An empty name blocks submission with a toast and no request.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.alert(context, getString(R.string.config_success_input_device_name));
            return;
        }
        ArrayList<MmwRoom> mmwRooms = MmwRoomManager.getInstance().getMmwRoomsFromH5();
        // Only a null list blocks submission; an empty list passes, and mmwRoom may then still be
        // null.
        if (mmwRooms == null) {
            ToastUtil.alert(context, getString(R.string.config_success_input_device_room));
            return;
        }
        // The dialog stays up until addDeviceResult calls dissMessDialog.
        showDialog();
        device.setName(message);
        device.setMmwRoom(mmwRoom);
        mPresenter.addDevice(DeviceUtils.getMakeJson(context, device, sharedPreferencesUtil.getLocation()));
    }

    @Event(type = View.OnClickListener.class, value = R.id.config_success_tv_device)
    private void config_success_tv_device(View view) {
        Intent intent = new Intent(this, MmwEditRoomActivity.class);
        intent.putExtra("device", mmwRoom);
        // Request code 9001 is the one matched in onActivityResult; the current room goes along so
        // the list can highlight it.
        startActivityForResult(intent, 9001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or unrelated result leaves the current room unchanged.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            notiyChange(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void notiyChange(Intent data) {
        MmwRoom room = (MmwRoom) data.getSerializableExtra("selectRoom");
        // The room list screen can return a null selectRoom when closed without tapping a row, so
        // the current room is kept.
        if (null != room) {
            mmwRoom = room;
            String tv_room = mmwRoom.getName();
            // The stored default-room literal is shown through a localised string resource instead
            // of its raw text.
            if (tv_room.equals("我的房间")) {
                tv_room = getString(R.string.choose_room_my_room_1);
            }
            config_success_tv_room.setText(tv_room);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        device = (MmwDevice) getIntent().getSerializableExtra("device");
        ArrayList<MmwRoom> mmwRooms = MmwRoomManager.getInstance().getMmwRoomsFromH5();
        if (mmwRooms != null && mmwRooms.size() > 0) {
            // Preselection takes the first room whose name equals the default-room literal;
            // otherwise it takes index 0 and shows its raw name. A null or empty list leaves both
            // the room and the label untouched.
            for (MmwRoom mmwRoom1 : mmwRooms) {
                if (mmwRoom1.getName().equals("我的房间")) {
                    mmwRoom = mmwRoom1;
                    break;
                }
            }
            if (mmwRoom == null) {
                String tv_room = mmwRooms.get(0).getName();
                config_success_tv_room.setText(tv_room);
                mmwRoom = mmwRooms.get(0);
            } else {
                String tv_room = getString(R.string.choose_room_my_room_1);
                config_success_tv_room.setText(tv_room);
            }
        }
        if (device != null) {
            config_success_et_name.setText(device.getName());
            // The cursor goes to the end of the name, capped at 12: a 15-character name puts it at
            // 12, a 5-character name at 5.
            config_success_et_name.setSelection(device.getName().length() > 12 ? 12 : device.getName().length());

            // Model id 655 swaps in a different tip image.
            if ("655".equals(device.getMmwQrcode().getModelId())) {
                iv_tip.setImageResource(R.mipmap.config_success_white);
            }
        }
        EditListenerUtils listenerUtils = new EditListenerUtils();
        listenerUtils.setMaxLength(config_success_et_name);
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void addDeviceResult(int errorCode, String message, String result) {
        dissMessDialog();
        // Only errorCode 1 goes on to check the body; any other code shows the message passed in.
        if (errorCode != 1) {
            ToastUtil.alert(context, message);
        } else {
            // A transport success can still carry a failure in the body, which webserviceRequest
            // decides.
            if (MmwWebServiceCode.webserviceRequest(result)) {
                updateBluetoothStatus(result);
                finishThis();
            } else {
                ToastUtil.alert(this, getString(R.string.config_success_modify_device_msg_fail));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishThis();
    }

    private void finishThis() {
        IntentUtils.romveAllActivity();
        // LOAD_MODE true opens MmwMainActivity; false opens MmwMainTestActivity.
        Intent intent = new Intent(this, MmwMainTestActivity.LOAD_MODE ? MmwMainActivity.class : MmwMainTestActivity.class);
        startActivity(intent);
        finishAct();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    private void updateBluetoothStatus(String result) {
        // The local row is updated only when the QR code's mCode is "BLE".
        if (TextUtils.equals("BLE", device.getMmwQrcode().getmCode())) {
            Map<String, Object> mapData = HomeUtils.getAddPuRequst(result);
            if (mapData != null && mapData.containsKey("puId")) {
                try {
                    // The id goes through BigDecimal.toPlainString, so a value such as "1.2E3"
                    // becomes "1200" in the SQL.
                    String puId = new BigDecimal(String.valueOf(mapData.get("puId")).trim()).toPlainString();
                    DBManager.getInstance(context).dbUpdate("update native_h5_pu set state = 1 where _id=" + puId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
