package start;

import com.android.miot.webservice.PlatformManager;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.hzy.tvmao.KookongSDK;
import com.lanvirel.android.air.AirManager;
import com.lanvirel.android.callback.AirIReceiver;
import com.lanvirel.android.smarthome.house.activity.MiotHtmlActivity;
import com.lanvirel.android.smarthome.house.activity.MmwH5DeviceActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.MmwScanDeviceActivity;
import com.ryg.dynamicload.DLProxyActivity;

import org.json.JSONObject;
import standin.GattDevice;
import standin.PlatformService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device pages, from the start: a device bound to the account, opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class DevicePageTest {

    private static String puId;
    private static String cuId;
    private static String open;
    private static final String USERDATA = "province:Zhejiang,city:Hangzhou,district:Xihu";

    @Test
    public void pluginPage() throws Exception {
        Start phone = home("13900001701", "1", "12", "A0B1C2D3E401", "{}");
        // the first open on mobile data: the prompt, then the download with its progress, unpacked and opened
        download(phone);
        assertTrue(phone.screen(), phone.top() instanceof MmwH5DeviceActivity && phone.screen().contains("/html/12/12_index.html"));

        String init = page(phone, "init", "{\"getInitPuData\":true,\"getCuInfo\":true}");
        assertTrue(init, init.contains("\"puId\":\"" + puId + "\"") && init.contains("\"cuId\":\"" + cuId + "\""));
        // a command over the cloud link: the simulated device echoes it, and the page gets it
        page(phone, "sendDeviceUartData", "{\"puId\":\"" + puId + "\",\"uartData\":\"01\",\"uartDataType\":\"0\"}");
        phone.waitFor(1500);
        assertTrue(phone.screen(), phone.screen().contains("notifyUartData") && phone.screen().contains("uartData\\\":\\\"01"));
        String host = System.getProperty("vsp.url").replace("/vsp", "");
        additional(phone, "http", "{\"url\":\"" + host + "/weather?code=getPm25AndWeather&province=a&city=b\"}");
        phone.waitFor(1000);
        assertTrue(phone.screen(), phone.screen().contains("httpRes") && phone.screen().contains("\\\"status\\\":200"));

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(additional(phone, "tel", "{\"phone\":\"10086\"}").contains("tel\\\":\\\"ok"));
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission("android.permission.CALL_PHONE"));
        additional(phone, "vibration", "{\"vibrationLong\":\"300\"}");
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        additional(phone, "playSound", "{\"soundUrl\":\"12_index.html\"}");
        assertEquals(1, played.size());
        // a screenshot of the page, kept in the app's images
        additional(phone, "screenshot", "{\"Screenshot\":\"yes\"}");
        phone.waitFor(500);
        assertTrue(phone.screen(), phone.screen().contains("screenshotRes") && phone.screen().contains("requestResult\\\":\\\"Yes"));

        additional(phone, "setting", "{\"status\":\"hidden\",\"background\":{\"colorVaule\":\"#112233\"}}");
        assertFalse(phone.screen(), phone.screen().contains("activity_main_plane_rl_title"));
        additional(phone, "setting", "{\"status\":\"show\",\"background\":{\"colorVaule\":\"#112233\"}}");
        assertTrue(phone.screen(), phone.screen().contains("activity_main_plane_rl_title"));
        page(phone, "statusBar", "{\"status\":\"hidden\"}");
        assertTrue((phone.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        additional(phone, "statusBar", "{\"status\":\"show\",\"color\":{\"colorVaule\":\"#112233\"}}");
        assertEquals(0, phone.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        additional(phone, "socialSharing", "{\"shareContent\":{\"text\":\"Plug\",\"image\":\"\",\"url\":\"http://example.com/\"}}");
        phone.waitFor(600);
        assertTrue(phone.screen(), phone.screen().contains("\"WEIXIN_CIRCLE\""));
        phone.back();
        additional(phone, "loadUrl", "{\"url\":\"" + host + "/files/help.html\"}");
        assertTrue(phone.screen(), phone.top() instanceof MiotHtmlActivity && phone.screen().contains("/files/help.html"));
        // a volume key leaves the page open; back closes it
        phone.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(phone.top().isFinishing());
        phone.back();
        additional(phone, "scanQrcode", "{}");
        assertTrue(phone.screen(), phone.top() instanceof MmwScanDeviceActivity);
        phone.back();

        // closed: 40001 with the page's message, which the home page gets
        page(phone, "returnDeviceList", "{\"refreshPage\":\"puList\",\"extensibleParameter\":\"\"}");
        assertTrue(phone.screen(), phone.top() instanceof MmwMainActivity && phone.screen().contains("refreshPage")
                && phone.screen().contains("pageName\\\":\\\"puList"));

        // a later open: from disk, no prompt and no download
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", open);
        assertTrue(phone.screen(), phone.top() instanceof MmwH5DeviceActivity && !phone.screen().contains("dialog"));
        page(phone, "returnDeviceList", "{}");

        // a Bluetooth device of the model in reach: the page connects to it, and a command goes over its GATT link
        phone.ble("MLBLE_0012", "12");
        GattDevice ble = GattDevice.inReach().get(0);
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", bind("1", "12", ble.mac, "{}", "bluetooth"));
        phone.waitFor(200);
        page(phone, "sendDeviceUartData", "{\"puId\":\"" + puId + "\",\"uartData\":\"f2f20102\",\"uartDataType\":\"0\"}");
        phone.waitFor(200);
        assertArrayEquals(new byte[]{(byte) 0xf2, (byte) 0xf2, 1, 2}, ble.received.toByteArray());
        page(phone, "returnDeviceList", "{}");

        // a newer version on the platform: after signing out and in again (the models are looked up afresh), fetched again
        PlatformService.publishPlugin("12", "2");
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"baseService\",\"seq\":\"2\",\"containerData\":{\"code\":\"sendLogout\",\"data\":{}}}");
        phone.click("dialog_add_device_sure");
        phone.waitFor(1500);
        phone.signIn("13900001701", "secret1");
        phone.click("dialog_add_device_cancel");
        download(phone);
        assertTrue(phone.screen(), phone.top() instanceof MmwH5DeviceActivity);
    }

    @Test
    @Config(instrumentedPackages = "start.ir") // a sandbox of its own: the app's statics start fresh, as in a new process
    public void irRemotePage() throws Exception {
        Start phone = home("13900001702", "5", "637", "A0B1C2D3E402", "{\"subPuId\":\"7001\"}");
        download(phone);
        assertTrue(phone.screen(), phone.screen().contains("/html/637/637_index.html"));

        // brands, remotes, a key test, the IR data
        infrared(phone, "getInfraredBrandList", "{\"categoryId\":\"5\"}");
        assertTrue(phone.screen(), phone.screen().contains("getInfraredBrandListRes") && phone.screen().contains("Polar"));
        // a category without brands answers an empty list
        infrared(phone, "getInfraredBrandList", "{\"categoryId\":\"9\"}");
        assertTrue(phone.screen(), phone.screen().contains("getInfraredBrandListRes") && !phone.screen().contains("Polar"));
        infrared(phone, "getInfraredRemoteList", "{\"categoryId\":\"5\",\"brandId\":\"1\"}");
        assertTrue(phone.screen(), phone.screen().contains("RemoteList\\\":[5001,5002]"));
        infrared(phone, "matchingRemoteControl", "{\"categoryId\":\"5\",\"remoteId\":\"5001\"}");
        assertTrue(phone.screen(), phone.screen().contains("matchingRemoteControlRes") && phone.screen().contains("rid\\\":5001"));
        infrared(phone, "addRemoteControl", "{\"categoryId\":\"5\",\"remoteId\":\"5001\"}");
        assertTrue(phone.screen(), phone.screen().contains("addRemoteControlRes") && phone.screen().contains("rid\\\":5001"));

        // air-conditioner states: each a code the device gets (its echo comes back to the page), the state kept
        String on = infrared(phone, "infraredDecode", "{\"categoryId\":\"5\",\"remoteId\":\"5001\",\"controlButtons\":\"AC_POWER_ON\",\"currentPuId\":\"7001\"}");
        assertTrue(on, on.contains("infraredDecodeRes") && on.contains("\"pulse\":\"38000,"));
        phone.waitFor(1500);
        assertTrue(phone.screen(), phone.screen().contains("notifyUartData") && phone.screen().contains(puId));
        infrared(phone, "infraredDecode", "{\"categoryId\":\"5\",\"remoteId\":\"5001\",\"controlButtons\":\"FUNCTION_TEMPERATURE_UP\",\"currentPuId\":\"7001\"}");
        infrared(phone, "getGroupAndCodeAirConditioningStatus", "{\"currentPuId\":\"7001\"}");
        assertTrue(phone.screen(), phone.screen().contains("curTmp\\\":\\\"27"));

        // an error of the IR SDK reaches the page
        KookongSDK.failWith(KookongSDK.ERROR_DEVICE_QUOTA);
        infrared(phone, "getInfraredBrandList", "{\"categoryId\":\"5\"}");
        KookongSDK.failWith(0);
        assertTrue(phone.screen(), phone.screen().contains("errorCode\\\":\\\"-2"));
    }

    private static String infrared(Start phone, String function, String params) throws InterruptedException {
        return page(phone, "infrared", "{\"function\":\"" + function + "\",\"params\":" + params + "}");
    }

    @Test
    @Config(instrumentedPackages = "start.apk") // a sandbox of its own: the app's statics start fresh, as in a new process
    public void apkPluginHost() throws Exception {
        Start phone = home("13900001703", "2", "284", "A0B1C2D3E403", "{}");
        download(phone);
        // the plugin's screen, run in DLProxyActivity; each tap is its call back into the app, for this device
        assertTrue(phone.screen(), phone.top() instanceof DLProxyActivity && phone.screen().contains("Gateway " + puId));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            phone.click("android:button1"); // "join": the agent's frame, sent to the gateway over the cloud link
            phone.waitFor(500);
            phone.type("android:edit", "blink"); // an action the agent does not know: nothing is sent
            phone.click("android:button1");
            phone.waitFor(500);
        } finally {
            System.setOut(out);
        }
        String join = "CodeName=LinkBind&Type=0&Len=16&Data=9F0800FFFFFFFF010800FFFFFFFFFE9F";
        assertEquals(printed.toString(), 1, printed.toString().split("got ", -1).length - 1);
        assertTrue(printed.toString(), printed.toString().contains("(pu " + puId + "): got " + join));
        assertTrue(phone.screen(), phone.screen().contains("\"blink: 0 unknown action blink\""));
        phone.click("android:button2");
        assertTrue(phone.screen(), phone.screen().contains("\"city: Hangzhou\""));
        phone.click("android:button3");
        assertTrue(phone.screen(), phone.screen().contains("\"city\":\"Hangzhou\""));
        phone.click("android:closeButton");
        assertTrue(phone.screen(), phone.top() instanceof MmwMainActivity);
    }

    @Test
    @Config(instrumentedPackages = "start.air") // a sandbox of its own: the app's statics start fresh, as in a new process
    public void airMonitorPage() throws Exception {
        Start phone = Start.boot(Files.createTempDirectory("cloud").toFile());
        // a monitor in setup mode, activated on the air cloud as provisioning does it (SmartConfigManager), with the app's account
        phone.device("676", null);
        AtomicReference<String> monitor = new AtomicReference<>();
        AirManager air = AirManager.getInstance();
        air.setOnIReceiver(new AirIReceiver() {
            @Override
            public void loginOnReceiver(int tag, String code, String message) {
                air.airSmartConfig("Home", "secret", 30.27f, 120.15f, "676");
            }

            @Override
            public void activateAirOnReceiver(int tag, String code, String mac) {
                monitor.set(mac);
            }
        });
        air.login("YOUR_AIR_ACCOUNT", "YOUR_AIR_PASSWORD");
        phone.waitFor(2000);
        home(phone, "13900001704", "6", "676", monitor.get(), "{}");
        download(phone);
        assertTrue(phone.screen(), phone.screen().contains("/html/676/676_index.html"));

        // the page's "airFruit" commands go to the monitor through AirManager; each answer comes back to the page
        String mac = "{\"mac\":\"" + monitor.get() + "\"";
        airFruit(phone, "getAirFruitData", mac + "}");
        assertTrue(phone.screen(), phone.screen().contains("getAirFruitDataRes") && phone.screen().contains("pm25"));
        airFruit(phone, "setAirFruitVolumeSize", mac + ",\"volume\":5}");
        assertTrue(phone.screen(), phone.screen().contains("setAirFruitVolumeSizeRes") && phone.screen().contains("errorCode\\\":1"));
        airFruit(phone, "getAirFruitDetectTime", mac + "}");
        assertTrue(phone.screen(), phone.screen().contains("getAirFruitDetectTimeRes") && phone.screen().contains("night_time"));
        airFruit(phone, "airFruitDetect", mac + "}");
        phone.waitFor(3000);
        assertTrue(phone.screen(), phone.screen().contains("airFruitDetectRes") && phone.screen().contains("errorCode\\\":1"));
    }

    private static void airFruit(Start phone, String function, String params) throws InterruptedException {
        page(phone, "airFruit", "{\"function\":\"" + function + "\",\"params\":" + params + "}");
        phone.waitFor(1000);
    }

    /** Opens the device from the home page on mobile data: the prompt, confirmed, then the download with its progress. */
    private static void download(Start phone) throws InterruptedException {
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", open);
        phone.waitFor(1500);
        assertTrue(phone.screen(), phone.screen().contains("dialog DownLoadTipDialog"));
        phone.click("dialog_add_device_sure");
        assertTrue(phone.screen(), phone.screen().contains("dialog DownloadProssDialog"));
        phone.waitFor(3000);
    }

    private static String page(Start phone, String code, String data) throws InterruptedException {
        return phone.js("evrivex_js_bridge", "receiveHtmlData", "{\"code\":\"" + code + "\",\"data\":" + data + "}");
    }

    private static String additional(Start phone, String function, String params) throws InterruptedException {
        return page(phone, "additionalInfo", "{\"function\":\"" + function + "\",\"params\":" + params + "}");
    }

    /** Boots, registers phone, binds a device of model to it and signs in: the home page. */
    private static Start home(String phone, String kindId, String modelId, String mac, String custom) throws Exception {
        return home(Start.boot(Files.createTempDirectory("cloud").toFile()), phone, kindId, modelId, mac, custom);
    }

    /** Binds a device to the account as the app binds one after provisioning: the home page's loadPlugin call for it. */
    private static String bind(String kindId, String modelId, String mac, String custom, String comMode) throws Exception {
        Map<String, Object> bind = new HashMap<>();
        String[] fields = {"cuId", cuId, "kindId", kindId, "modelId", modelId, "macCode", mac, "custom", custom, "userdata", USERDATA, "comMode", comMode};
        for (int i = 0; i < fields.length; i += 2) {
            bind.put(fields[i], fields[i + 1]);
        }
        PlatformManager pm = PlatformManager.getInstance();
        puId = new JSONObject(pm.getResult(pm.getBuildWebServiceParmas(new HashMap<>(Collections.singletonMap("code", "bindPu")), bind)))
                .getJSONObject("body").getJSONObject("data").getString("puId");
        return "{\"container\":\"baseService\",\"seq\":\"1\",\"containerData\":{\"code\":\"loadPlugin\",\"data\":{\"kindId\":\"" + kindId + "\",\"modelId\":\"" + modelId
                + "\",\"puId\":\"" + puId + "\",\"state\":\"1\",\"userdata\":\"" + USERDATA + "\",\"mac\":\"" + mac + "\",\"puNickName\":\"Plug\",\"custom\":"
                + JSONObject.quote(custom) + ",\"comMode\":\"" + comMode + "\",\"ownerCuId\":\"" + cuId + "\"}}}";
    }

    private static Start home(Start start, String phone, String kindId, String modelId, String mac, String custom) throws Exception {
        Start.account(phone, "secret1");
        cuId = String.valueOf(PlatformService.checkLogin(phone, "secret1"));
        open = bind(kindId, modelId, mac, custom, "");
        start.toLogin();
        start.signIn(phone, "secret1");
        start.click("dialog_add_device_cancel");
        start.wifi("off");
        return start;
    }
}
