/*
 * Checks each storage manager against the one database the app opens, with the logged-in user set
 * to cu id 7 before each test. Rows for another cu id (8) are written alongside on purpose, and
 * the tests assert that the managers leave them out. Some records go in through the managers;
 * others go in through page(), which sends the JSON a web page would send to DBManager. The
 * managers must then read those page-written tables too.
 */
package com.lanvirel.android.smarthome.house.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.Gson;
import com.lanvirel.android.nativehost.lib.db.DBUtils;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DBManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbPuState;
import com.lanvirel.android.smarthome.house.com.miot.orm.DeviceKind;
import com.lanvirel.android.smarthome.house.com.miot.orm.DeviceModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwBluetooth;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwNativeVersion;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoute;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.orm.Cu;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** Each manager family stores, reads back and deletes its records for the logged-in user (cu 7). */
@RunWith(RobolectricTestRunner.class)
@Config(application = PubApplication.class)
public class ManagersTest {

    /**
     * Robolectric gives each test a fresh application, so a singleton kept from an earlier test
     * would still point at the old context.
     */
    @Before
    public void setUp() throws Exception {
        // Every class listed must declare a static field named instance; if one does not,
        // getDeclaredField throws NoSuchFieldException and every test errors in setup.
        for (Class<?> c : new Class<?>[]{DeviceKindManager.class, MmwBluetoothManager.class, KindManager.class, MmwModelManager.class,
                MmwNativeVersionManager.class, MmwPuStateManager.class, MmwQrcodeManager.class, MmwRoomManager.class,
                MmwRouteManager.class, SharedPreferencesUtil.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Setting the static field to null makes the next getInstance build a new object
            // against the current application.
            f.set(null, null);
        }
        Cu cu = new Cu();
        cu.setId("7");
        // The login is stored as Gson JSON of a Cu; managers read the cu id from it to filter
        // rows, for example the bluetooth list below keeps cuId 7 and drops 8.
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setJsonLoginCu(new Gson().toJson(cu));
    }

    /** A db call of a page, answering the data part. */
    static JSONObject page(String code, String data) throws Exception {
        // The data text is pasted in raw, so it must already be valid JSON. With code "insert" the
        // envelope becomes
        // {"container":"db","seq":"1","containerData":{"code":"insert","data":...}}.
        String json = "{\"container\":\"db\",\"seq\":\"1\",\"containerData\":{\"code\":\"" + code + "\",\"data\":" + data + "}}";
        // Only containerData.data of the answer is returned; callers here ignore it.
        return new JSONObject(DBManager.getInstance(RuntimeEnvironment.getApplication()).getDBDealData(json))
                .getJSONObject("containerData").getJSONObject("data");
    }

    private static DeviceKind kind(String id, String name) {
        DeviceKind kind = new DeviceKind();
        kind.setId(id);
        kind.setName(name);
        return kind;
    }

    @Test
    public void kindsAndModels() {
        DeviceKindManager kinds = DeviceKindManager.getInstance();
        assertTrue(kinds.insertAllKindAndDeleteBefore(new ArrayList<>(Arrays.asList(kind("1", "Lights"), kind("2", "Sockets")))));
        // The second call replaces rather than adds, so three kinds stored over two calls leave
        // one, Cameras.
        assertTrue(kinds.insertAllKindAndDeleteBefore(new ArrayList<>(Arrays.asList(kind("3", "Cameras")))));
        assertEquals(1, kinds.getDeviceKindList().size());
        assertEquals("Cameras", kinds.getDeviceKindList().get(0).getName());

        DeviceModel model = new DeviceModel();
        model.setData(new DeviceModel.Data());
        kinds.saveOrUpdateDeviceModle("3", new ArrayList<>(Arrays.asList(model)));
        // The model's detail is stored as the text of its Data object's toString.
        assertEquals(model.getData().toString(), kinds.getDeviceModelList("3").get(0).getDetailData());
        kinds.deleteDeviceModelById("3");
        assertTrue(kinds.getDeviceModelList("3").isEmpty());

        DbModel dbModel = new DbModel();
        dbModel.setId("34");
        dbModel.setModelId("34");
        dbModel.setPluginMode("nativeH5");
        assertTrue(KindManager.getInstance().insertPuModel(dbModel));
        assertEquals("nativeH5", KindManager.getInstance().getDbModel(34).getPluginMode());
        // Right after insertion the stored time for model 34 is positive;
        // updateDbModelTimeByModelId then sets it to 0.
        assertTrue(MmwModelManager.getInstance().queryDbModelTimeByModelId(34) > 0);
        MmwModelManager.getInstance().updateDbModelTimeByModelId(34);
        assertEquals(0, MmwModelManager.getInstance().queryDbModelTimeByModelId(34));
    }

    private static MmwBluetooth bluetooth(String id, String mac, String cuId) {
        MmwBluetooth bluetooth = new MmwBluetooth();
        bluetooth.setId(id);
        bluetooth.setMac(mac);
        bluetooth.setCuId(cuId);
        return bluetooth;
    }

    /** As HomePlane keeps the page's Bluetooth list, and the GATT callback finds a device by its mac. */
    @Test
    public void bluetoothDevices() {
        MmwBluetoothManager devices = MmwBluetoothManager.getInstance();
        assertTrue(devices.insertAllKindAndDeleteBefore(new ArrayList<>(Arrays.asList(
                bluetooth("5", "AA:BB:CC:DD:EE:FF_0034", "7"), bluetooth("6", "11:22:33:44:55:66", "8")))));
        assertEquals(1, devices.getBluetoothList().size());
        // The stored mac carries a _0034 suffix, yet a lookup by the bare mac finds it.
        assertEquals("5", devices.getMmwBluetoothByMac("AA:BB:CC:DD:EE:FF").getId());
        assertTrue(devices.clearData());
        assertFalse(devices.hasBluetoothDevice());
    }

    /** The pages write the rooms; the manager reads those of the current user. */
    @Test
    public void rooms() throws Exception {
        MmwRoomManager rooms = MmwRoomManager.getInstance();
        // Three rooms are written: two for cu 7, one named 我的房间 for cu 8.
        page("insert", "{\"table\":\"native_h5_room\",\"values\":[{\"_id\":\"1\",\"name\":\"Kitchen\",\"cuId\":\"7\"},"
                + "{\"_id\":\"2\",\"name\":\"我的房间\",\"cuId\":\"7\"},{\"_id\":\"3\",\"name\":\"我的房间\",\"cuId\":\"8\"}]}");
        assertEquals(2, rooms.getMmwRoomsFromH5().size());
        // Of cu 7's rooms, the one named 我的房间 is returned: id 2.
        assertEquals("2", rooms.getMyRoomFromH5().getId());
        assertEquals("Kitchen", rooms.getRoomById("1").getName());
        // Room 3 exists but belongs to cu 8, so it is not found.
        assertNull(rooms.getRoomById("3"));

        page("delete", "{\"table\":\"native_h5_room\",\"where\":{\"cuId\":\"7\"}}");
        // With no rooms left the method returns an object whose id is empty, not null.
        assertEquals("", rooms.getMyRoomFromH5().getId());
    }

    @Test
    public void routesAndQrcodes() {
        MmwRoute route = new MmwRoute();
        route.setRouteName("home");
        route.setRoutePassword("first");
        MmwRouteManager.getInstance().saveOrUpdate(route);
        route.setRoutePassword("second");
        // Saving the same route twice keeps one record with the later password.
        MmwRouteManager.getInstance().saveOrUpdate(route);
        assertEquals("second", MmwRouteManager.getInstance().getPassword("home").getRoutePassword());

        // Ids lead with the cu id, so 7_1 and 7_2 count for the current user and 8_1 does not.
        for (String id : new String[]{"7_1", "7_2", "8_1"}) {
            MmwQrcode qrcode = new MmwQrcode();
            qrcode.setId(id);
            MmwQrcodeManager.getInstance().saveOrUpdate(qrcode);
        }
        assertEquals(2, MmwQrcodeManager.getInstance().getMmwQrcodeListById().size());
    }

    @Test
    public void pluginVersions() {
        MmwNativeVersion version = new MmwNativeVersion();
        version.setModelId("34");
        version.setVersion("1");
        MmwNativeVersionManager.getInstance().save(version);
        MmwNativeVersion stored = MmwNativeVersionManager.getInstance().getVersionById("34");
        stored.setVersion("2");
        // saveOrUpdate on the fetched record overwrites version 1 with 2.
        MmwNativeVersionManager.getInstance().saveOrUpdate(stored);
        assertEquals("2", MmwNativeVersionManager.getInstance().getVersionById("34").getVersion());
    }

    /** As BaseActivity keeps the state a device reports, and marks a gateway's sub-devices offline. */
    @Test
    public void puStates() throws Exception {
        MmwPuStateManager states = MmwPuStateManager.getInstance();
        DbPuState state = new DbPuState();
        state.setPuId("5");
        state.setLine("1");
        states.save(state);
        DbPuState stored = states.findById("5");
        stored.setLine("0");
        states.update(stored);
        Cursor cursor = PubApplication.getInstance().openOrCreateDatabase(DBUtils.DB_NAME, 0, null)
                .rawQuery("select line from mmw_pu_state where puId = '5'", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("0", cursor.getString(0));
        cursor.close();

        // Pu 5 is a gateway (parentId -1) and pu 6 hangs under it.
        page("insert", "{\"table\":\"native_h5_pu\",\"values\":[{\"_id\":\"5\",\"cuId\":\"7\",\"parentId\":\"-1\",\"state\":\"1\"},"
                + "{\"_id\":\"6\",\"cuId\":\"7\",\"parentId\":\"5\",\"state\":\"1\"}]}");
        // getCount on the gateway id counts its one sub-device.
        assertEquals(1, states.getCount("5"));
        states.upDateDeviceStateSql("5", "0", "1");
        assertEquals("0", DeviceKindManager.getInstance().getPuList("7", "6").get(0).get("line"));
    }
}
