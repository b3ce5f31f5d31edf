/*
 * Stores the current user's rooms (MmwRoom) and serves lookups scoped to that user's id, which is
 * read each time from the Cu saved in SharedPreferencesUtil. insertAllRoomAndDeleteBefore replaces
 * the whole table in one transaction and stamps each room with the user id. The readers then
 * filter on cuId. They differ in what they return when no user is stored or the query fails: null,
 * an empty list, or a new empty room.
 */
package com.lanvirel.android.smarthome.house.system;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DataManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoom;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Cu;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理类
 *
 */
public class MmwRoomManager extends DataManager {

    /**
     * Lazily created shared instance, built from the application context.
     */
    @Nullable
    public static MmwRoomManager instance = null;

    public MmwRoomManager(Context context) {
        super(context);
    }

    /**
     * 获取单例
     *
     * @return MmwRoomManager
     */
    @Nullable
    public static MmwRoomManager getInstance() {
        if (null == instance) {
            instance = new MmwRoomManager(PubApplication.getInstance());
        }
        return instance;
    }

    /**
     * 一次性插入所有房间, 并删除之前的房间信息
     *
     * @param roomList 房间列表
     */
    public boolean insertAllRoomAndDeleteBefore(@Nullable ArrayList<MmwRoom> roomList) {
        boolean result = false;
        // Null or empty input returns false before the table is touched, so the existing rooms are
        // kept.
        if (roomList == null || roomList.size() == 0) {
            return false;
        }
        Context context = PubApplication.getInstance();
        SQLiteDatabase db = dbUtils.getDatabase();
        // Rooms are stamped with "" when no Cu is stored; every reader filters on the id of a
        // stored Cu.
        String cuId = "";
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
        Cu cu = sharedPreferencesUtil.getCu();
        if (cu != null) {
            cuId = cu.getId();
        }

        try {
            db.beginTransaction();
            // Dropping and recreating the table removes the rows of every user, not only the
            // current one.
            dbUtils.dropTable(MmwRoom.class);
            dbUtils.createTableIfNotExist(MmwRoom.class);
            // 先删除原来的房间信息
            dbUtils.execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(dbUtils, MmwRoom.class));
            for (MmwRoom room : roomList) {
                // Every room gets the current user id before its insert, which is what the readers
                // filter on.
                room.setCuId(cuId);
                dbUtils.execNonQuery(SqlInfoBuilder.buildInsertSqlInfo(dbUtils, room));
            }

            // Reached only if every insert succeeds; any exception skips it, so endTransaction
            // rolls the transaction back and the method returns false.
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception ignored) {

        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * 查询房间列表
     *
     * @return 房间列表
     */
    public ArrayList<MmwRoom> getMmwRooms() {
        Context context = PubApplication.getInstance();
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
        Cu cu = sharedPreferencesUtil.getCu();
        if (cu != null) {
            try {
                // Returns null when no Cu is stored or the query throws.
                List<MmwRoom> roomList = dbUtils.findAll(Selector.from(MmwRoom.class).where("cuId", "=", cu.getId()));
                return (ArrayList<MmwRoom>) roomList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 查询房间列表
     *
     * @return 房间列表
     */
    public ArrayList<MmwRoom> getMmwRoomsFromH5() {
        Context context = PubApplication.getInstance();
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
        Cu cu = sharedPreferencesUtil.getCu();
        if (cu != null) {
            try {
                // Same query as getMmwRooms, but the fallback at the end is an empty list rather
                // than null.
                List<MmwRoom> roomList = dbUtils.findAll(Selector.from(MmwRoom.class).where("cuId", "=", cu.getId()));
                return (ArrayList<MmwRoom>) roomList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * 查询房间_我的房间
     *
     * @return 房间
     */
    public MmwRoom getMyRoomFromH5() {
        Context context = PubApplication.getInstance();
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
        Cu cu = sharedPreferencesUtil.getCu();
        MmwRoom room = null;
        if (cu != null) {
            try {
                // Picks the room named "我的房间" if there is one, else the first room; with no rooms,
                // no user or a failed query it returns a new empty MmwRoom, so the result is never
                // null.
                List<MmwRoom> roomList = dbUtils.findAll(Selector.from(MmwRoom.class).where("cuId", "=", cu.getId()));
                if (roomList != null && roomList.size() > 0) {
                    for (MmwRoom mmwRoom : roomList) {
                        // equals is called on getName, so every room scanned before a match needs
                        // a non-null name.
                        if (mmwRoom.getName().equals("我的房间")) {
                            room = mmwRoom;
                            break;
                        }
                    }
                    if (room == null) {
                        room = roomList.get(0);
                    }
                    return room;
                } else {
                    room = new MmwRoom();
                    return room;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        room = new MmwRoom();
        return room;
    }

    /**
     * 通过id查询房间信息
     *
     * @param roomId 房间id
     * @return MmwRoom
     */
    public MmwRoom getRoomById(String roomId) {
        MmwRoom mmwRoom = null;
        try{
            // Requires a stored Cu: with none, no query is made and null is returned.
            Cu cu = SharedPreferencesUtil.getInstance(PubApplication.getInstance()).getCu();
            if (cu != null) {
                // Filters on both cuId and _id, so a room id owned by another user gives null.
                mmwRoom = dbUtils.findFirst(Selector.from(MmwRoom.class).where("cuId","=",cu.getId()).and("_id", "=", roomId));
            }
        } catch(DbException e) {
            e.printStackTrace();
        }

        return mmwRoom;
    }
}
