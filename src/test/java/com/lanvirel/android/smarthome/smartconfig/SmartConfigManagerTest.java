/*
 * Runs whole provisioning attempts through the app's screens. scanned() builds an MmwDevice the
 * way the scan and network screens do, asking the platform about the code. configure() opens
 * MmwConfigingNewActivity with it, and opened() waits for the success or failure screen.
 * assertBound() then checks the mac handed on and the platform's device list for the logged-in
 * user. setUp starts the cloud, logs PHONE in (registering it first if needed), stores that user
 * in SharedPreferencesUtil and puts the phone on Home. tearDown stops the manager and the AP and
 * voice singletons.
 */
package com.lanvirel.android.smarthome.smartconfig;

import static com.lanvirel.android.smarthome.smartconfig.Phone.app;
import static com.lanvirel.android.smarthome.smartconfig.Phone.joinWifi;
import static com.lanvirel.android.smarthome.smartconfig.Phone.waitFor;
import static com.lanvirel.android.smarthome.smartconfig.Phone.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.util.Pair;
import android.widget.ImageView;

import com.android.miot.webservice.PlatformCloud;
import com.android.miot.webservice.PlatformManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwConfigSuccessActivity;
import com.lanvirel.android.smarthome.house.activity.MmwConfigWiFiFailActivity;
import com.lanvirel.android.smarthome.house.activity.MmwConfigingNewActivity;
import com.lanvirel.android.smarthome.house.activity.SmartQrcodeActivity;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeContract;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeModel;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeParseUtils;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodePresenter;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoute;
import com.lanvirel.android.smarthome.house.service.SmartAPAddLogService;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.android.smarthome.house.util.SmartConfigManager;
import com.lanvirel.android.task.SmtpListener;
import com.lanvirel.orm.Cu;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import standin.PlatformService;
import standin.StandInDevice;

/**
 * SmartConfigManager as the configuring screen (MmwConfigingNewActivity) and the QR screen of
 * model 655 run it, against the stand-in device and the cloud stand-in: each mode a code names,
 * the device then bound to the user on the platform, the attempt logged there, the debug log
 * mailed. Devices are built as the scan and network screens build them from the platform's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigManagerTest {
    /**
     * PHONE is both the platform username and the contact the registration code is sent to.
     */
    static final String PHONE = "13700000001";
    static final String HOME = "Home";
    static final String ROUTER = "00:11:22:33:44:55";
    private SmtpListener smtp;
    /**
     * The user id login() returns; scanned() sends it with each code, and bound() looks up this
     * user's devices.
     */
    private String cuId;
    /**
     * Network id of the Home configuration added in setUp; lastEnabled compares against it to see
     * when the app switches back to Home.
     */
    private int homeId;

    @Before
    public void setUp() throws Exception {
        String cloud = PlatformCloud.start().url();
        // Points the Smart360 device calls at the cloud started above.
        System.setProperty("smart360.device.url", cloud + "/smart360/DeviceServer/app");
        smtp = new SmtpListener();
        cuId = login();
        Cu cu = new Cu();
        cu.setId(cuId);
        cu.setName(PHONE);
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(app());
        // Stores the logged-in user as Cu JSON with the id from login(), as the app's screens read
        // it.
        prefs.setJsonLoginCu(new Gson().toJson(cu));
        prefs.setLocation("{\"lontitude\":\"116.4\",\"latitude\":\"39.9\",\"city\":\"北京\"}");
        // the app makes the manager once with its one Application; each test here has a new one
        Field context = SmartConfigManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SmartConfigManager.getInstance(), app());
        Phone.grantWifiPermissions();
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"" + HOME + "\"";
        homeId = wifi().addNetwork(home);
        shadowOf(wifi()).setScanResults(new ArrayList<ScanResult>());
        // Joining Home last makes it the phone's current network when each test starts.
        joinWifi(HOME, ROUTER);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the manager's attempt and the AP and voice helpers even when the test failed
        // mid-run, then closes the SMTP listener.
        SmartConfigManager.getInstance().stopSmartConfig();
        MiotNewApSmartConfig.getInstance().onDestory();
        MiotSmartVoiceConfig.getInstance().onDestory();
        smtp.close();
    }

    @Test
    public void softApDeviceIsBoundAndItsServiceLogsTheAttempt() throws Exception {
        try (StandInDevice device = new StandInDevice("12", null)) {
            String hotspot = device.hotspot();
            MmwDevice scanned = scanned("00010012006", HOME, "secret");
            // Fills in the route as the network screen does for a soft-AP device: the device's
            // hotspot, and its mac as the hotspot's id.
            scanned.getMmwRoute().setEvrivex_ap(hotspot);
            scanned.getMmwRoute().setEvrivex_apssId(device.mac);
            configure(scanned);
            // The phone joins the device's hotspot. The app then re-enables Home (homeId), after
            // which the test puts the phone back on Home itself.
            joinWifi(hotspot, device.mac);
            waitFor(() -> lastEnabled(homeId), 10000);
            joinWifi(HOME, ROUTER);
            assertBound(opened(MmwConfigSuccessActivity.class), device.mac, "12");
            assertEquals(HOME, device.ssid);
            assertEquals("secret", device.password);
            // Once configured, the device no longer offers a hotspot.
            assertEquals(null, device.hotspot());
            Intent service = shadowOf(app()).getNextStartedService();
            assertEquals(SmartAPAddLogService.class.getName(), service.getComponent().getClassName());
            // Robolectric only records started services, so the test creates SmartAPAddLogService
            // from the recorded intent for the log entry to be written.
            Robolectric.buildService(SmartAPAddLogService.class, service).create();
            waitFor(() -> log().contains("'mlQrcode':'00010012006'"), 10000);
            assertTrue(log().contains("'resultCode':'1'"));
        }
    }

    @Test
    public void softApConfigCancelledStopsTalkingToTheDevice() throws Exception {
        try (StandInDevice device = new StandInDevice("12", null)) {
            device.silent = true;
            String hotspot = device.hotspot();
            MmwDevice scanned = scanned("00010012006", HOME, "secret");
            scanned.getMmwRoute().setEvrivex_ap(hotspot);
            scanned.getMmwRoute().setEvrivex_apssId(device.mac);
            Intent intent = new Intent(app(), MmwConfigingNewActivity.class).putExtra("device", scanned);
            MmwConfigingNewActivity screen = Robolectric.buildActivity(MmwConfigingNewActivity.class, intent).setup().get();
            joinWifi(hotspot, device.mac);
            // The test waits until the device has heard from the app before cancelling, so the
            // cancel stops a run that is under way.
            waitFor(() -> device.received.size() > 0, 10000);
            // the user cancels in the screen's dialog
            screen.findViewById(R.id.configing_tv_cancel_cconfig).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_add_device_sure).performClick();
            int sent = device.received.size();
            // Nothing may reach the device in the 2.5 s after the user confirms.
            Thread.sleep(2500);
            assertEquals(sent, device.received.size());
        }
    }

    @Test
    public void hfSmartLinkDeviceIsBoundAndTheAttemptLogged() throws Exception {
        try (StandInDevice device = new StandInDevice()) {
            // Ninth character "3" selects HF SmartLink, as in ModuleConfigTest.
            configure(scanned("00120034302", HOME, "secret"));
            assertBound(opened(MmwConfigSuccessActivity.class), StandInDevice.MAC, "34");
            assertTrue(device.received.contains("CodeName=SetPlatform&Url=127.0.0.1&port=64535&Mac=" + StandInDevice.MAC));
            assertEquals(HOME, device.ssid);
            waitFor(() -> log().contains("'mlQrcode':'00120034302'"), 5000);
        }
    }

    @Test
    public void tSmartConfigDeviceIsBound() throws Exception {
        try (StandInDevice device = new StandInDevice()) {
            // Ninth character "4": T-smartconfig.
            configure(scanned("00120034409", HOME, "secret"));
            assertBound(opened(MmwConfigSuccessActivity.class), StandInDevice.MAC, "34");
            assertEquals("secret", device.password);
        }
    }

    @Test
    public void gatewayReadsTheNetworkFromTheDatagramLengthsAndIsBound() throws Exception {
        try (StandInDevice gateway = new StandInDevice("284", null)) {
            // Kind 0002, model 0284, mode "1". The ssid mixes a non-ASCII character and a space,
            // and the gateway must still read it back exactly from the lengths.
            configure(scanned("0002028410101", "家 Home", "secret"));
            assertBound(opened(MmwConfigSuccessActivity.class), gateway.mac, "284");
            assertEquals("家 Home", gateway.ssid);
            assertEquals("secret", gateway.password);
            assertTrue(gateway.received.contains("CodeName=SetWifi&port=64535&Mac=" + gateway.mac));
        }
    }

    @Test
    public void noAnswerInTimeFailsAndTheAttemptIsLoggedAndMailed() throws Exception {
        try (StandInDevice device = new StandInDevice()) {
            device.silent = true;
            configure(scanned("00120034409", HOME, "secret"));
            waitFor(() -> device.received.size() > 0, 5000);
            // The silent device never answers. The looper's clock is moved 91 s so the timeout
            // fires and the failure screen opens with code 14010.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
            assertEquals(14010, opened(MmwConfigWiFiFailActivity.class).getIntExtra("failCode", 0));
            smtp.waitForQuit();
            // The mailed debug log must name the code as (qrcode:...).
            assertTrue(smtp.body().contains("(qrcode:00120034409)"));
            waitFor(() -> log().contains("'resultCode':'14010'"), 5000);
        }
    }

    @Test
    public void xiaozhiBoxGetsTheNetworkOnItsHotspotAndIsBound() throws Exception {
        try (StandInDevice box = new StandInDevice("554", "AC:CF:23:00:55:40")) {
            MmwDevice scanned = scanned("00040554009", HOME, "secret");
            scanned.getMmwRoute().setEvrivex_ap(box.hotspot());
            configure(scanned);
            // Waits until the app has enabled some network other than Home.
            waitFor(() -> shadowOf(wifi()).getLastEnabledNetwork() != null && !lastEnabled(homeId), 5000);
            // the box's hotspot: the phone's gateway is the box
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007f;
            shadowOf(wifi()).setDhcpInfo(dhcp);
            joinWifi("smallzhi-ap", box.mac);
            // The box is bound under its mac without colons.
            assertBound(opened(MmwConfigSuccessActivity.class), "ACCF23005540", "554");
            assertEquals(HOME, box.ssid);
            assertEquals("secret", box.password);
            // the app bound the box's SN to its Smart360 user on the Smart360 stand-in
            File smart360 = new File(PlatformCloud.start().dataDir(), "smart360.json");
            JsonObject boxes = new JsonParser().parse(new String(Files.readAllBytes(smart360.toPath()), "UTF-8"))
                    .getAsJsonObject().getAsJsonObject("boxes");
            assertEquals("YOUR_SMART360_PHONE", boxes.getAsJsonObject("ACCF23005540").get("owner").getAsString());
        }
    }

    @Test
    public void cameraReadsTheShownCodeAnswersAndIsBoundFromTheNamingScreen() throws Exception {
        Intent intent = new Intent(app(), SmartQrcodeActivity.class).putExtra("device", scanned("00030655500", HOME, "secret"));
        SmartQrcodeActivity screen = Robolectric.buildActivity(SmartQrcodeActivity.class, intent).setup().get();
        ImageView image = screen.findViewById(R.id.smart_qrcode_image);
        // The image is polled until the screen has drawn the code.
        waitFor(() -> image.getDrawable() != null, 5000);
        JSONObject shown = new JSONObject(read(((BitmapDrawable) image.getDrawable()).getBitmap()));
        assertEquals(HOME, shown.getString("ssid"));
        assertEquals("secret", shown.getString("psw"));
        try (StandInDevice camera = new StandInDevice("655", "AC:CF:23:00:06:55")) {
            // The camera is handed exactly the text a reader gets from the shown code.
            camera.see(read(((BitmapDrawable) image.getDrawable()).getBitmap()));
            assertEquals("secret", camera.password);
            Intent naming = opened(MmwConfigSuccessActivity.class);
            // For this mode the binding is checked only after Next is pressed on the naming
            // screen.
            Robolectric.buildActivity(MmwConfigSuccessActivity.class, naming).setup().get()
                    .findViewById(R.id.config_restore_btn_next).performClick();
            waitFor(() -> "655".equals(bound("AC:CF:23:00:06:55").get("modelId")), 5000);
        }
    }

    @Test
    public void streamingCameraIsBoundAtOnceByItsLabelsMac() throws Exception {
        // A label URL: scanned() takes the code from its qrcode parameter and the mac from its mac
        // parameter, and no device is opened. assertBound expects the mac colon-separated.
        configure(scanned("http://127.0.0.1/?qrcode=00030660A04&mac=FHAACCF23000660", HOME, "secret"));
        assertBound(opened(MmwConfigSuccessActivity.class), "AC:CF:23:00:06:60", "660");
    }

    @Test
    public void simDeviceIsBoundByTheImeiTypedWhenItsCheckDigitHolds() throws Exception {
        // The IMEI is typed as the route name with an empty password. Only the last digit differs
        // between the two runs; the second breaks the check digit and ends on the failure screen
        // with code 116.
        configure(scanned("00120035508", "490154203237518", ""));
        assertBound(opened(MmwConfigSuccessActivity.class), "490154203237518", "35");
        configure(scanned("00120035508", "490154203237519", ""));
        assertEquals(116, opened(MmwConfigWiFiFailActivity.class).getIntExtra("failCode", 0));
    }

    // ---------------------------------------------------------------- the phone's part

    /** the account of PHONE on the platform, registered with the code it sends when there is none yet */
    private static String login() throws Exception {
        // checkLogin returns NO_SUCH_USER for an unknown account. A registration code is then
        // requested, read back from the cloud by PlatformCloud.smsCode, and used to register.
        // Either way, the second checkLogin gives the user id.
        if (PlatformService.checkLogin(PHONE, "secret1") == PlatformService.NO_SUCH_USER) {
            PlatformManager pm = PlatformManager.getInstance();
            pm.sendRegCode(pm.getBuildWebServiceParmas(map("code", "getVCode"), map("contact", PHONE, "type", "register")));
            pm.regiestCu(pm.getBuildWebServiceParmas(map("code", "userRegistration"),
                    map("username", PHONE, "password", "secret1", "vCode", PlatformCloud.smsCode(PHONE))));
        }
        return String.valueOf(PlatformService.checkLogin(PHONE, "secret1"));
    }

    /**
     * The device as the scan screen makes it from the scanned text and the platform's answer to
     * its code (MmwScanDeviceActivity.parseQRCodeRes), with the route the network screen adds.
     */
    private MmwDevice scanned(String text, String routeName, String routePass) throws Exception {
        // Label URLs are split into their fields; a bare code is used as it stands, with no label
        // map.
        Map<String, String> label = text.startsWith("http") ? QrcodeParseUtils.getSNMessage(text) : null;
        String code = label == null ? text : label.get("qrcode");
        final String[] answer = new String[1];
        QrcodePresenter presenter = new QrcodePresenter();
        presenter.setVM(new QrcodeContract.View() {
            public void parseQRCodeRes(int c, String m, String d) {
                answer[0] = d;
            }

            public void parseKindOrModelRes(int c, String m, String d) {
            }
        }, new QrcodeModel());
        // For "00120034302": kindId 12 (first four digits, leading zeros dropped by parseInt),
        // modelId 34, fcMode "3". A code shorter than nine characters, or with non-digits in the
        // first eight, throws.
        presenter.parseQRCode(map("kindId", String.valueOf(Integer.parseInt(code.substring(0, 4))),
                "modelId", String.valueOf(Integer.parseInt(code.substring(4, 8))), "fcMode", code.substring(8, 9),
                "cuId", cuId, "QRCode", code, "lang", "ch"));
        // The presenter answers through parseQRCodeRes; the main looper is run until it has.
        waitFor(() -> answer[0] != null, 5000);
        MmwQrcode qrcode = HomeUtils.getQrcode(answer[0]);
        qrcode.setmCode(code.substring(8, 9));
        qrcode.setQrcode(code);
        // Bare codes get an empty mac and a null map value.
        qrcode.setMac(label == null ? "" : label.get("mac"));
        qrcode.setMapValue(label);
        MmwRoute route = new MmwRoute();
        route.setRouteName(routeName);
        route.setRoutePassword(routePass);
        MmwDevice device = new MmwDevice();
        device.setMmwQrcode(qrcode);
        device.setMmwRoute(route);
        return device;
    }

    private static void configure(MmwDevice device) {
        Intent intent = new Intent(app(), MmwConfigingNewActivity.class).putExtra("device", device);
        // setup() takes the screen through create, start and resume.
        Robolectric.buildActivity(MmwConfigingNewActivity.class, intent).setup();
    }

    /** the next screen of that class opened, waiting up to 10 s */
    private static Intent opened(final Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Takes started intents off the queue until one opens the wanted class. Any others
            // before it are consumed and will not be seen by a later call.
            for (Intent i; found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** the device handed to the naming screen carries the mac, and the platform lists it for the user */
    private void assertBound(Intent naming, String mac, String modelId) {
        // The naming screen gets the mac as the app formats it; the platform lookup in bound()
        // strips colons.
        assertEquals(mac, ((MmwDevice) naming.getSerializableExtra("device")).getMacCode());
        assertEquals(modelId, bound(mac).get("modelId"));
    }

    private Map<String, String> bound(String mac) {
        for (Map<String, String> d : PlatformService.devices(Integer.parseInt(cuId))) {
            // The platform keeps macs without colons. A missing device gives an empty map, so a
            // check of modelId fails on null rather than throwing.
            if (d.get("mac").equals(mac.replace(":", ""))) return d;
        }
        return new HashMap<>();
    }

    /** the platform's log */
    private static String log() throws Exception {
        File file = new File(PlatformCloud.start().dataDir(), "platform-log.txt");
        // Empty until the platform first writes its log, so waitFor keeps polling.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    private static boolean lastEnabled(int netId) {
        Pair<Integer, Boolean> last = shadowOf(wifi()).getLastEnabledNetwork();
        // last.first is an Integer; comparing it with the int netId unboxes it, so values are
        // compared.
        return last != null && last.first == netId;
    }

    /** what the camera reads in the code shown */
    private static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The bitmap's ARGB pixels go to ZXing's QR reader; decode throws if no code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            // Arguments alternate key and value; an odd count throws
            // ArrayIndexOutOfBoundsException on the last key.
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
