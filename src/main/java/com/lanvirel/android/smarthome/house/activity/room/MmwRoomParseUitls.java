/*
 * Parses a room-list response string into MmwRoom objects holding each room's id and name. The
 * JSON is nested as strings: the outer body field is itself JSON, whose resultCode must equal "1"
 * and whose data field holds a roomList array. A JSONException is printed, and the list is
 * returned with whatever rooms were added before it.
 */
package com.lanvirel.android.smarthome.house.activity.room;

import android.support.annotation.NonNull;

import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoom;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MmwRoomParseUitls {
    @NonNull
    public static ArrayList<MmwRoom> getMmwRoomList(String ret) {
        ArrayList<MmwRoom> mmwRooms = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(ret);
            String body = jsonObject.getString("body");
            jsonObject = new JSONObject(body);

            if (!jsonObject.getString("resultCode").equals("1")) {
                return mmwRooms;
            }
            JSONObject object = new JSONObject(jsonObject.getString("data"));
            JSONArray objects = new JSONArray(object.getString("roomList"));

            for (int i = 0; i < objects.length(); i++) {
                // Each element is parsed again from its string form. A missing id or name throws
                // JSONException, which ends the loop and keeps the rooms added earlier.
                JSONObject jsArray = new JSONObject(objects.get(i).toString());
                MmwRoom mmwRoom = new MmwRoom();
                if (jsArray != null) {
                    mmwRoom.setId(jsArray.getString("id"));
                    mmwRoom.setName(jsArray.getString("name"));
                    mmwRooms.add(mmwRoom);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mmwRooms;
    }

}
