package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.miot.webservice.PlatformManager;
import com.lanvirel.android.smarthome.house.system.DeviceKindManager;
import com.lanvirel.android.smarthome.house.system.KindManager;
import com.lanvirel.android.smarthome.house.system.MmwBluetoothManager;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.android.smarthome.house.system.MmwNativeVersionManager;
import com.lanvirel.android.smarthome.house.system.MmwPuStateManager;
import com.lanvirel.android.smarthome.house.system.MmwQrcodeManager;
import com.lanvirel.android.smarthome.house.system.MmwRoomManager;
import com.lanvirel.android.smarthome.house.system.MmwRouteManager;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.android.smarthome.house.util.SmartConfigManager;
import com.qrcode.zxing.QRCodeEncoder;
import com.lanvirel.android.smarthome.house.activity.MmwConfigBLEFailActivity;
import com.lanvirel.android.smarthome.house.activity.MmwConfigSuccessActivity;
import com.lanvirel.android.smarthome.house.activity.MmwConfigNetNewActivity;
import com.lanvirel.android.smarthome.house.activity.MmwH5DeviceActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import standin.StandInDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.GattDevice;
import standin.PlatformService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The add-device jobs, from the start: home page, then the page's firstConfig. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static final String FIRST_CONFIG = "{\"container\":\"baseService\",\"seq\":\"1\",\"containerData\":{\"code\":\"firstConfig\",\"data\":{}}}";

    private Start phone;
    private String cuId;

    @Test
    public void qrCodeWifiRunNameAndRoom() throws Exception {
        home("13800001601");
        // a second room made on the platform; the home page keeps the user's rooms in its db
        String kitchen = platform("addRoom", "cuId", cuId, "name", "Kitchen").getString("id");
        StringBuilder rooms = new StringBuilder();
        JSONArray list = platform("getRoomList", "cuId", cuId).getJSONArray("roomList");
        for (int i = 0; i < list.length(); i++) {
            rooms.append(i == 0 ? "" : ",").append(new JSONObject().put("_id", list.getJSONObject(i).getString("id"))
                    .put("name", list.getJSONObject(i).getString("name")).put("cuId", cuId));
        }
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"db\",\"seq\":\"2\",\"containerData\":"
                + "{\"code\":\"insert\",\"data\":{\"table\":\"native_h5_room\",\"values\":[" + rooms + "]}}}");
        addDevice();
        String kinds = phone.screen();
        assertTrue(kinds, kinds.contains("== MmwChooseTypeActivity") && kinds.contains("Scan to add") && kinds.contains("Add by Bluetooth")
                && kinds.contains("插座") && kinds.contains("模组") && !kinds.contains("choose_type_gv_lastest_add"));
        phone.item("choose_type_gv_device_type", 4);
        phone.waitFor(1000);
        assertTrue(phone.screen(), phone.screen().contains("Wi-Fi 模组") && phone.screen().contains("4G 模组"));
        tap("choose_model_title_back");

        tap("choose_type_rl_scan");
        // the codes of the IR remote, the air monitor and the Bluetooth module pass the app's check
        for (String[] code : new String[][]{{"00050637000", "长按按键 5 秒"}, {"00060676505", "长按顶部按键直到灯闪"}, {"00120036500", "MmwConfigNetNewActivity"}}) {
            phone.type("fragment_scan_device_bottom_et", code[0]);
            tap("fragment_scan_device_bottom_btn_sure_1");
            phone.waitFor(1000);
            assertTrue(phone.screen(), phone.screen().contains(code[1]));
            phone.back();
        }
        // a Wi-Fi module in setup mode takes the network from the 4004 broadcast
        phone.device("34", null);
        StandInDevice module = StandInDevice.inReach().get(0);
        phone.type("fragment_scan_device_bottom_et", "00120034409");
        tap("fragment_scan_device_bottom_btn_sure_1");
        phone.waitFor(1000);
        assertTrue(phone.screen(), phone.screen().contains("长按复位键 3 秒"));
        tap("config_restore_uncheck");
        tap("config_restore_btn_next");
        assertTrue(phone.screen(), phone.screen().contains("fragment_config_net_et_ssid  TextView  \"Home\""));
        phone.type("fragment_config_net_et_pwd", "secret");
        tap("config_smart_net_tv");
        until(() -> phone.top() instanceof MmwConfigSuccessActivity);
        assertTrue(phone.screen(), phone.top() instanceof MmwConfigSuccessActivity);
        assertEquals("Home secret", module.ssid + " " + module.password);
        assertEquals("34", bound(module.mac).get("modelId"));

        phone.type("config_success_tv_name", "Desk lamp");
        tap("config_success_tv_device");
        phone.item("edit_room_list_swipe_menu", 1);
        assertTrue(phone.screen(), phone.screen().contains("Kitchen"));
        tap("config_restore_btn_next");
        phone.waitFor(1000);
        assertTrue(phone.screen(), phone.top() instanceof MmwMainActivity);
        assertEquals("Desk lamp", bound(module.mac).get("puNickName"));
        assertEquals(kitchen, bound(module.mac).get("roomId"));

        // the code added last is offered first, and leads to its reset step again
        addDevice();
        phone.item("choose_type_gv_lastest_add", 0);
        assertTrue(phone.screen(), phone.screen().contains("== MmwRestoreActivity") && phone.screen().contains("长按复位键 3 秒"));
        phone.back();

        // a socket on its own hotspot, found and picked: the phone joins it, the app sends it the network and goes back home
        phone.device("12", "AC:CF:23:00:01:21");
        StandInDevice socket = StandInDevice.inReach().get(0);
        tap("choose_type_rl_scan");
        phone.type("fragment_scan_device_bottom_et", "00010012006");
        tap("fragment_scan_device_bottom_btn_sure_1");
        phone.waitFor(1000);
        tap("config_restore_uncheck");
        tap("config_restore_btn_next");
        phone.waitFor(2100);
        assertTrue(phone.screen(), phone.screen().contains("config_net_ap_name  TextView  \"EvriVexAp_000121\""));
        phone.type("fragment_config_net_et_pwd", "secret");
        tap("config_smart_net_tv");
        until(() -> phone.top() instanceof MmwConfigSuccessActivity);
        assertTrue(phone.screen(), phone.top() instanceof MmwConfigSuccessActivity);
        assertEquals("Home secret", socket.ssid + " " + socket.password);
        assertEquals("12", bound(socket.mac).get("modelId"));
        tap("config_restore_btn_next");
        phone.waitFor(1000);

        // model 655 reads the network from a code the phone shows it, and answers
        phone.device("655", "AC:CF:23:00:06:55");
        StandInDevice camera = StandInDevice.inReach().get(0);
        addDevice();
        tap("choose_type_rl_scan");
        phone.type("fragment_scan_device_bottom_et", "00030655500");
        tap("fragment_scan_device_bottom_btn_sure_1");
        phone.waitFor(1000);
        phone.type("fragment_config_net_et_pwd", "secret");
        tap("config_smart_net_tv");
        phone.waitFor(1000);
        phone.show("smart_qrcode_image");
        phone.waitFor(1000);
        assertEquals("Home secret", camera.ssid + " " + camera.password);
        assertTrue(phone.screen(), phone.top() instanceof MmwConfigSuccessActivity);
        tap("config_restore_btn_next");
        phone.waitFor(1000);
        assertEquals("655", bound("AC:CF:23:00:06:55").get("modelId"));
    }

    @Test
    public void badCodesFiveGhzPickedImageAndFailure() throws Exception {
        home("13800001602");
        phone.wifi("Home5G", 5180);
        addDevice();
        tap("choose_type_rl_scan");
        phone.type("fragment_scan_device_bottom_et", "00120034408");
        tap("fragment_scan_device_bottom_btn_sure_1");
        String toast = phone.screen();
        assertTrue(toast, toast.contains("toast: Invalid QR code"));
        // the check digit holds, but the platform never issued the code
        phone.type("fragment_scan_device_bottom_et", "00120034417");
        tap("fragment_scan_device_bottom_btn_sure_1");
        phone.waitFor(1000);
        toast = phone.screen();
        assertTrue(toast, toast.contains("toast: The code has no number assigned"));
        phone.type("fragment_scan_device_bottom_et", "00120034409");
        tap("fragment_scan_device_bottom_btn_sure_1");
        phone.waitFor(1000);
        tap("config_restore_uncheck");
        tap("config_restore_btn_next");
        assertTrue(phone.screen(), phone.screen().contains("Connect the phone to 2.4 GHz Wi-Fi")
                && phone.screen().contains("config_smart_net_tv  TextView  \"5 GHz Wi-Fi is not supported, use 2.4 GHz\""));
        phone.type("fragment_config_net_et_pwd", "secret");
        tap("config_smart_net_tv"); // takes no tap on 5 GHz
        assertTrue(phone.screen(), phone.top() instanceof MmwConfigNetNewActivity);
        // back on 2.4 GHz, the step has its label again
        phone.wifi("Home");
        phone.waitFor(500);
        assertTrue(phone.screen(), phone.screen().contains("config_smart_net_tv  TextView  \"Next\""));
        phone.back();
        phone.back();

        // the gallery hands back a picture of the 4G module's code from the catalogue; its IMEI is mistyped
        File picture = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            QRCodeEncoder.syncEncodeQRCode("00120035508", 400, Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap("first_config_title_tv_right_phone");
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        shadowOf(phone.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        phone.waitFor(1500);
        phone.type("fragment_config_net_et_sim", "490154203237519");
        phone.type("fragment_config_net_et_sim_again", "490154203237519");
        tap("config_smart_net_tv");
        phone.waitFor(2000);
        assertTrue(phone.screen(), phone.screen().contains("== MmwConfigWiFiFailActivity")
                && phone.screen().contains("config_failure_tv_content  TextView  \"Invalid MAC address\""));
        assertTrue(PlatformService.devices(Integer.parseInt(cuId)).isEmpty());
        tap("config_fail_tv_to_main");
        assertTrue(phone.screen(), phone.top() instanceof MmwMainActivity);
    }

    @Test
    @Config(instrumentedPackages = "start.ble") // a sandbox of its own: the app's statics start fresh, as in a new process
    public void bluetoothScanAndProvisioning() throws Exception {
        home("13800001603");
        phone.ble("MLBLE_0036", "36");
        GattDevice ble = GattDevice.inReach().get(0);
        String mac = ble.mac;
        addDevice();
        tap("choose_type_rl_bluetooth");
        assertTrue(phone.screen(), phone.screen().contains("== MmwScanBLEActivity") && phone.screen().contains("MLBLE_0036"));
        phone.back();
        // the catalogue's Bluetooth module: its next step is the Bluetooth scan
        phone.item("choose_type_gv_device_type", 4);
        phone.waitFor(1000);
        phone.item("choose_model_listview", 2);
        assertTrue(phone.screen(), phone.screen().contains("上电后靠近手机"));
        tap("config_restore_uncheck");
        tap("config_restore_btn_next");
        // the device in reach advertises kind 12, model 36 in its maker's data
        phone.waitFor(200);
        assertTrue(phone.screen(), phone.screen().contains("MLBLE_0036"));
        tap("scan_ble_tv_which_to_connect");
        assertTrue(phone.screen(), phone.top() instanceof MmwConfigBLEFailActivity);
        phone.back();
        // the device takes the app's GATT link
        phone.item("find_ble_listview_ble_list", 0);
        phone.waitFor(1000);
        assertTrue(phone.screen(), phone.top() instanceof MmwConfigSuccessActivity);
        assertEquals("36", bound(mac).get("modelId"));
        assertEquals("bluetooth", bound(mac).get("comMode"));
        // its page, the cloud H5 plugin page of the catalogue, opened with the MAC that the platform gives after its link was closed
        tap("config_restore_btn_next");
        phone.waitFor(1000);
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"baseService\",\"seq\":\"2\",\"containerData\":"
                + "{\"code\":\"disconnectBluetooth\",\"data\":{\"pus\":[{\"mac\":\"" + mac + "\"}]}}}");
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"baseService\",\"seq\":\"3\",\"containerData\":"
                + "{\"code\":\"loadPlugin\",\"data\":" + new JSONObject().put("kindId", "12").put("modelId", "36").put("puId", bound(mac).get("puId"))
                .put("state", "1").put("userdata", "").put("mac", bound(mac).get("mac")).put("puNickName", "Module").put("custom", "{}")
                .put("comMode", "bluetooth").put("ownerCuId", cuId) + "}}");
        until(() -> phone.top() instanceof MmwH5DeviceActivity);
        assertTrue(phone.screen(), phone.top() instanceof MmwH5DeviceActivity && phone.screen().contains("/h5Plugin?jsonParams="));
        phone.waitFor(1000);
        ble.received.reset();
        phone.js("evrivex_js_bridge", "receiveHtmlData", "{\"code\":\"sendDeviceUartData\",\"data\":{\"puId\":\"" + bound(mac).get("puId")
                + "\",\"uartData\":\"f2f20102\",\"uartDataType\":\"0\"}}");
        phone.waitFor(200);
        assertArrayEquals(new byte[]{(byte) 0xf2, (byte) 0xf2, 1, 2}, ble.received.toByteArray());
    }

    @Test
    public void gatewaySubDevicesAndDetails() throws Exception {
        home("13800001604");
        String gateway = pickGateway("ACCF23002840");
        phone.waitFor(1000);
        String joining = phone.screen();
        assertTrue(joining, joining.contains("== GatewaySubDeviceActivity") && joining.contains("== dialog GateWayDialog")
                && !joining.contains("text_gateway_name"));
        // the sensor joins the gateway while it lets devices in; the list is read again every 10 s
        PlatformService.addSubPu(gateway, "Door sensor", "2", "290");
        phone.waitFor(10500);
        String found = phone.screen();
        assertTrue(found, found.contains("text_gateway_name  TextView  \"Door sensor\"") && found.contains("toast: 1 new sub-devices found"));
        tap("gateway_dis_iv");
        tap("text_gateway_del");
        assertTrue(phone.screen(), phone.screen().contains("Delete sub-device \"Door sensor\"?"));
        tap("dialog_add_gateway_sure");
        phone.waitFor(1000);
        assertTrue(phone.screen(), !phone.screen().contains("Door sensor"));
        assertEquals(0, platform("getSubPus", "cuId", cuId, "puId", gateway).getJSONArray("subPuList").length());

        // a socket's details, from its plugin page
        String userdata = "province:Beijing,city:Beijing,cityCode:101010100,district:Dongcheng";
        String socket = platform("bindPu", "cuId", cuId, "kindId", "1", "modelId", "12", "macCode", "ACCF23000120",
                "userdata", userdata).getString("puId");
        phone.back();
        phone.back();
        phone.back();
        phone.back();
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"baseService\",\"seq\":\"3\",\"containerData\":"
                + "{\"code\":\"loadPlugin\",\"data\":" + new JSONObject().put("kindId", "1").put("modelId", "12").put("puId", socket)
                .put("state", "1").put("userdata", userdata).put("mac", "ACCF23000120").put("puNickName", "Plug").put("custom", "")
                .put("comMode", "").put("ownerCuId", cuId) + "}}");
        phone.waitFor(3000);
        tap("iv_to_equitment_activity");
        String details = phone.screen();
        assertTrue(details, details.contains("== MmwEquitmentDetailActivity") && details.contains("\"Wi-Fi 插座\"")
                && details.contains("\"ACCF23000120\"") && details.contains("\"BeijingBeijingDongcheng\""));
    }

    @Test
    public void gatewaySubDevicesJoin() throws Exception {
        home("13800001605");
        // a door sensor in setup mode: it joins at the join frame that opening the gateway sends it
        phone.device("290", "00:15:8D:02:90:05");
        String gateway = pickGateway("3C6A2F284105");
        phone.waitFor(10500);
        String found = phone.screen();
        assertTrue(found, found.contains("\"Zigbee 门磁 9005\"") && found.contains("toast: 1 new sub-devices found"));
        // a second one, and the gateway picked again, which sends the join frame again
        phone.device("290", "00:15:8D:02:90:06");
        phone.back();
        phone.back();
        phone.waitFor(300);
        phone.item("zgb_device_list", 0);
        phone.waitFor(10500);
        found = phone.screen();
        assertTrue(found, found.contains("\"Zigbee 门磁 9006\"") && found.contains("toast: 1 new sub-devices found"));
        assertEquals(2, platform("getSubPus", "cuId", cuId, "puId", gateway).getJSONArray("subPuList").length());
    }

    /**
     * A gateway bound before, which the home page keeps in its db, picked for a door sensor (model list, 网关, Zigbee 门磁):
     * its sub-device page opens and lets devices join. Returns its pu id.
     */
    private String pickGateway(String mac) throws Exception {
        String gateway = platform("bindPu", "cuId", cuId, "kindId", "2", "modelId", "284", "macCode", mac,
                "nickName", "Hall gateway").getString("puId");
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"db\",\"seq\":\"2\",\"containerData\":"
                + "{\"code\":\"insert\",\"data\":{\"table\":\"native_h5_pu\",\"values\":[" + new JSONObject().put("_id", gateway)
                .put("cuId", cuId).put("name", "Hall gateway").put("macCode", mac).put("modelId", "284").put("kindId", "2")
                .put("ownerCuId", cuId).put("parentId", "-1").put("state", "1") + "]}}}");
        addDevice();
        phone.item("choose_type_gv_device_type", 1);
        phone.waitFor(1000);
        // the door sensor's next step is its gateway
        phone.item("choose_model_listview", 1);
        assertTrue(phone.screen(), phone.screen().contains("text_name  TextView  \"Hall gateway\""));
        phone.item("zgb_device_list", 0);
        return gateway;
    }

    /** The home page's "add device": the kinds come from the platform. */
    private void addDevice() throws Exception {
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", FIRST_CONFIG);
        phone.waitFor(1000);
    }

    /** Lets the app run until the condition holds, 10 s at most. */
    private void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50 && !condition.call(); i++) {
            phone.waitFor(200);
        }
    }

    /** A tap on the view of that id; the app takes no second tap within 300 ms of one. */
    private void tap(String id) throws InterruptedException {
        phone.waitFor(300);
        phone.click(id);
    }

    /** First start, an account of user, signed in: the home page. */
    private void home(String user) throws Exception {
        // a fresh install: the app's settings helper and database managers are singletons of the JVM,
        // which outlive the test before (Robolectric gives each test a new application, preferences
        // and database)
        Class<?>[] singletons = {SharedPreferencesUtil.class, DeviceKindManager.class, KindManager.class, MmwBluetoothManager.class,
                MmwModelManager.class, MmwNativeVersionManager.class, MmwPuStateManager.class, MmwQrcodeManager.class,
                MmwRoomManager.class, MmwRouteManager.class};
        for (Class<?> singleton : singletons) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        phone = Start.boot(Files.createTempDirectory("cloud").toFile());
        // the provisioning manager takes the one Application when made, once a JVM
        Field application = SmartConfigManager.class.getDeclaredField("context");
        application.setAccessible(true);
        application.set(SmartConfigManager.getInstance(), RuntimeEnvironment.getApplication());
        phone.toLogin();
        Start.account(user, "secret16");
        cuId = String.valueOf(PlatformService.checkLogin(user, "secret16"));
        phone.signIn(user, "secret16");
        if (phone.screen().contains("dialog MmwUpdateDialog")) {
            phone.click("dialog_add_device_cancel");
        }
    }

    /** The data of the platform's answer to a request of code with that body. */
    private static JSONObject platform(String code, String... body) throws Exception {
        Map<String, Object> head = new HashMap<>();
        head.put("code", code);
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < body.length; i += 2) {
            fields.put(body[i], body[i + 1]);
        }
        PlatformManager pm = PlatformManager.getInstance();
        String answer = String.valueOf(pm.frameCommonRoomWebservice(pm.getBuildWebServiceParmas(head, fields)).getData());
        return new JSONObject(answer).getJSONObject("body").getJSONObject("data");
    }

    private Map<String, String> bound(String mac) {
        for (Map<String, String> d : PlatformService.devices(Integer.parseInt(cuId))) {
            if (d.get("mac").replace(":", "").equals(mac.replace(":", ""))) {
                return d;
            }
        }
        return new HashMap<>();
    }
}
