package start;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.aliyun.push.AliyunPushManager;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwLoginActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainTestActivity;
import com.lanvirel.android.smarthome.house.activity.MmwNotificationMessageActivity;
import com.lanvirel.android.smarthome.house.activity.framework.HomePlane;
import com.lanvirel.android.smarthome.house.dialog.MmwUpdateFrameApkDialog;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the home screens, from the start. Each job is a fresh install: its own Robolectric
 * sandbox (a distinct instrumentedPackages names one), so no singleton of the app outlives a job.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** To the login page as a first start goes. */
    private static Start toLogin() throws Exception {
        Start phone = Start.boot(Files.createTempDirectory("cloud").toFile());
        phone.toLogin();
        return phone;
    }

    /** Signed in on the home page with a new account. */
    private static Start home(String user) throws Exception {
        Start phone = toLogin();
        Start.account(user, "secret123");
        phone.signIn(user, "secret123");
        bridge(phone, "init", "{}"); // as the page does on load
        return phone;
    }

    /** Taps the app's icon; the next start shows its full-screen ad, then signs in by itself. */
    private static void restart(Start phone) throws Exception {
        phone.launch();
        for (int t = 0; t < 10000 && phone.screen().contains("loading_progress"); t += 250) {
            phone.waitFor(250);
        }
        phone.waitFor(1000);
    }

    /** The home page's call of code with data, as framework.js makes it; the bridge's answer. */
    private static final String SHARE = "{\"shareType\":\"url\",\"content\":\"{\\\"url\\\":\\\"http://127.0.0.1/s\\\",\\\"title\\\":\\\"My home\\\",\\\"text\\\":\\\"Look\\\"}\"}";

    private static String bridge(Start phone, String code, String data) throws Exception {
        return phone.js("evrivex_js_framework", "miotBaseSendContainerData",
                "{\"container\":\"baseService\",\"seq\":\"7\",\"containerData\":{\"code\":\"" + code + "\",\"data\":" + data + "}}");
    }

    @Test
    @Config(instrumentedPackages = "fresh.update")
    public void apkSelfUpdate() throws Exception {
        // the platform's release of the app is a forced update
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/standin/catalogue.json")), StandardCharsets.UTF_8);
        File forced = Files.createTempFile("catalogue", ".json").toFile();
        Files.write(forced.toPath(), catalogue.replace("\"baseFrameworkEnforceUpdate\": \"0\"", "\"baseFrameworkEnforceUpdate\": \"1\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("platform.catalogue", forced.getPath());
        Start phone = home("13800000002");
        System.clearProperty("platform.catalogue");
        assertTrue(phone.screen(), phone.screen().contains("dialog MmwUpdateDialog"));
        assertTrue(phone.screen(), phone.screen().contains("Fixes known issues"));
        phone.click("dialog_add_device_cancel"); // "Exit"
        assertTrue(phone.ended());

        phone.wifi("off");
        restart(phone);
        assertTrue(phone.screen(), phone.screen().contains("dialog MmwUpdateDialog"));
        phone.click("dialog_add_device_sure");
        assertTrue(phone.screen(), phone.screen().contains("dialog DownLoadTipDialog")); // on mobile data
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            phone.click("dialog_add_device_sure");
            phone.waitFor(2000);
        } finally {
            System.setOut(out);
        }
        ProgressBar progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MmwUpdateFrameApkDialog) {
                progress = dialog.findViewById(R.id.progressDownLoadApk);
            }
        }
        assertEquals(100, progress.getProgress());
        assertTrue(new File(MmwFileFormatConsts.HOME_PATH + "apk/house.apk").length() > 0);
        assertTrue(printed.toString(), printed.toString().contains("act=android.intent.action.VIEW") && printed.toString().contains("application/vnd.android.package-archive"));
        assertFalse(phone.ended());
    }

    @Test
    @Config(instrumentedPackages = "fresh.push")
    public void pushMessages() throws Exception {
        Start phone = home("13800000003");
        phone.click("dialog_add_device_cancel"); // the optional update, later
        Context app = RuntimeEnvironment.getApplication();
        String cuId = SharedPreferencesUtil.getInstance(app).getCu().getId();
        // a new message tells the home page, by JPush and by Aliyun; opened from the shade it shows
        phone.push("jpush", "Alarm", "Smoke in the kitchen");
        assertTrue(phone.screen(), phone.screen().contains("notifyNewMsg") && phone.screen().contains("Smoke in the kitchen"));
        phone.open();
        assertTrue(phone.screen(), phone.top() instanceof MmwNotificationMessageActivity && phone.screen().contains("\"Smoke in the kitchen\""));
        phone.back();
        phone.push("aliyun", "Alarm", "Window open");
        assertTrue(phone.screen(), phone.screen().contains("notifyNewMsg") && phone.screen().contains("Window open"));

        // opening one shows it, as text; a second opened while it shows replaces it
        assertTrue(AliyunPushManager.getInstance().open(app, cuId, "Alarm", "Door open",
                "{\"type\":\"localTextMessage\",\"time\":\"2026-01-02 08:00\",\"title\":\"Front door\"}"));
        phone.waitFor(100);
        assertTrue(phone.screen(), phone.top() instanceof MmwNotificationMessageActivity);
        assertTrue(phone.screen(), phone.screen().contains("\"Door open\"") && phone.screen().contains("Front door"));
        assertTrue(AliyunPushManager.getInstance().open(app, cuId, "Notice", "Firmware ready",
                "{\"type\":\"urlMessage\",\"time\":\"2026-01-02 09:00\",\"title\":\"Update\",\"url\":\"http://127.0.0.1/notice.html\"}"));
        phone.waitFor(100);
        assertTrue(phone.screen(), phone.screen().contains("Firmware ready") && phone.screen().contains("http://127.0.0.1/notice.html"));

        // one opened while the app is not running shows once the next start reaches the home page
        phone.back();
        phone.back();
        phone.back();
        assertTrue(phone.ended());
        assertTrue(AliyunPushManager.getInstance().open(app, cuId, "Alarm", "Water leak",
                "{\"type\":\"localTextMessage\",\"time\":\"2026-01-02 10:00\",\"title\":\"Bathroom\"}"));
        phone.waitFor(100);
        restart(phone);
        assertTrue(phone.screen(), phone.top() instanceof MmwNotificationMessageActivity);
        assertTrue(phone.screen(), phone.screen().contains("Water leak") && phone.screen().contains("Bathroom"));
    }

    /** The phone's WebView, keeping every URL the app loads, javascript: calls of the page included. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        static final List<String> LOADED = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            LOADED.add(url);
            super.loadUrl(url);
        }
    }

    /** What the app pushed into the pages since the last look, as one text. */
    private static String pushed() {
        String all = String.join("\n", Page.LOADED);
        Page.LOADED.clear();
        return all;
    }

    @Test
    @Config(instrumentedPackages = "fresh.bridge", shadows = Page.class)
    public void homeBridge() throws Exception {
        Start phone = home("13800000004");
        phone.click("dialog_add_device_cancel");
        assertTrue(bridge(phone, "init", "{}"), bridge(phone, "init", "{}").contains("\"code\":\"initRes\"")
                && bridge(phone, "init", "{}").contains("\"cuName\":\"13800000004\""));
        pushed();
        // the local DB
        String db = phone.js("evrivex_js_framework", "miotBaseSendContainerData",
                "{\"container\":\"db\",\"seq\":\"2\",\"containerData\":{\"code\":\"query\",\"data\":{\"table\":\"native_h5_pu\"}}}");
        assertTrue(db, db.contains("\"rows\":[]") && db.contains("\"resultCode\":\"1\""));
        // the platform passthrough: the platform's system time
        String buz = phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"buz\",\"seq\":\"3\",\"containerData\":{\"code\":\"req\","
                + "\"data\":{\"methodName\":\"service\",\"encode\":\"\",\"paramsStringArray\":[{\"key\":\"request\",\"value\":\""
                + URLEncoder.encode("{\"head\":{\"code\":\"getSysTime\"},\"body\":{}}", "UTF-8") + "\"}]}}}");
        assertTrue(buz, buz.contains("\"seq\":\"3\""));
        phone.waitFor(1000);
        String page = pushed();
        assertTrue(page, page.contains("\\\"container\\\":\\\"buz\\\"") && page.contains("getSysTime") && page.contains("\\\"resultCode\\\":\\\"1\\\""));
        // a device command: the device comes online and answers with the same frame
        String uart = bridge(phone, "sendUartdata", "{\"puId\":\"5001\",\"uartData\":\"A1B2\"}");
        assertTrue(uart, uart.contains("commonRes"));
        phone.waitFor(1000);
        page = pushed();
        assertTrue(page, page.contains("notifyPuOnline") && page.contains("\\\"puId\\\":\\\"5001\\\",\\\"online\\\":\\\"1\\\""));
        assertTrue(page, page.contains("notifyUartdata") && page.contains("\\\"uartData\\\":\\\"A1B2\\\""));
        // a batch: an empty command for one device does not stop the next device's
        HomePlane.sendBatchUartData("{\"containerData\":{\"data\":{\"dataList\":[{\"puId\":\"5002\",\"intervalTime\":\"0\",\"uartDataList\":[\"\"]},"
                + "{\"puId\":\"5001\",\"intervalTime\":\"0\",\"uartDataList\":[\"C3D4\"]}]}}}");
        phone.waitFor(1000);
        page = pushed();
        assertTrue(page, page.contains("C3D4"));
        // a message to a user: to this one, who hears it, its text as sent
        String cuId = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getCu().getId();
        String cu = phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"vsp\",\"seq\":\"5\",\"containerData\":{\"code\":\"cuToCu\","
                + "\"data\":{\"toCuId\":\"" + cuId + "\",\"ttData\":\"{\\\"say\\\":\\\"你好\\\"}\"}}}");
        assertTrue(cu, cu.contains("\"seq\":\"5\""));
        phone.waitFor(1000);
        page = pushed();
        assertTrue(page, page.contains("notifyCuToCu") && page.contains("\\\"ttData\\\":{\\\"say\\\":\\\"你好\\\"}"));
        // push off, and asked back
        bridge(phone, "allowPushMsg", "{\"allow\":\"0\"}");
        bridge(phone, "getAllowPushMsg", "{}");
        page = pushed();
        assertTrue(page, page.contains("allowPushMsgRes") && page.contains("getAllowPushMsgRes") && !page.contains("\\\"allow\\\":\\\"1\\\""));
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        // the weather where the phone is
        bridge(phone, "getOutdoorAirIndex", "{}");
        phone.waitFor(1500);
        page = pushed();
        assertTrue(page, page.contains("getOutdoorAirIndexRes"));
        // camera snapshots, with the camera tokens
        bridge(phone, "getIPCSnapshot", "{\"pus\":[{\"phone\":\"13800000004\",\"mac\":\"C1\",\"id\":\"6001\"}]}");
        phone.waitFor(1000);
        assertTrue(pushed().contains("getIPCSnapshotRes"));
        // a URL in the in-app browser; coming back the page hears the network state
        bridge(phone, "loadHttpUrl", "{\"title\":\"Mall\",\"url\":\"http://127.0.0.1/mall.html\"}");
        assertTrue(phone.screen(), phone.screen().contains("== MmwLoadThirdUrlActivity") && phone.screen().contains("http://127.0.0.1/mall.html"));
        pushed();
        phone.back();
        assertTrue(phone.screen(), phone.top() instanceof MmwMainActivity);
        assertTrue(pushed().contains("notifyNetworkStatus"));
        bridge(phone, "loadHttpUrl", "{\"title\":\"隐私政策\",\"url\":\"http://127.0.0.1/privacy.html\"}");
        assertTrue(phone.screen(), phone.screen().contains("H5/agreement/privacy.html"));
        phone.back();
        // share: the share board (back closes it first), then the share SDK's answer (the app to share with is not installed)
        bridge(phone, "thirdShare", SHARE);
        assertTrue(phone.screen(), phone.screen().contains("== popup") && phone.screen().contains("popwindow_wechat"));
        phone.back();
        assertTrue(phone.screen(), !phone.screen().contains("== popup") && !phone.screen().contains("toast"));
        bridge(phone, "thirdShare", SHARE);
        phone.click("popwindow_wechat");
        phone.waitFor(500);
        String shared = phone.screen();
        assertTrue(shared, !shared.contains("== popup") && shared.contains("toast: The app is not installed"));
        // logout asks first
        bridge(phone, "sendLogout", "{}");
        assertTrue(phone.screen(), phone.screen().contains("dialog MmwExitDialog"));
        // the page's update of the app downloads it, from the bridge thread
        bridge(phone, "updateBaseFramework", "{}");
        assertTrue(phone.screen(), phone.screen().contains("dialog MmwUpdateFrameApkDialog"));
    }

    @Test
    @Config(instrumentedPackages = "fresh.language")
    public void languageSwitch() throws Exception {
        Start phone = home("13800000005");
        phone.click("dialog_add_device_cancel");
        bridge(phone, "changeLang", "{\"lang\":\"zh\"}");
        phone.back();
        String screen = phone.screen(); // a toast shows once
        assertTrue(screen, screen.contains("toast: 再按一次退出程序"));
        phone.waitFor(2100);
        bridge(phone, "changeLang", "{\"lang\":\"en\"}");
        phone.back();
        screen = phone.screen();
        assertTrue(screen, screen.contains("toast: Press back again to exit"));
        // the choice holds for the next start
        phone.waitFor(2100);
        bridge(phone, "changeLang", "{\"lang\":\"zh\"}");
        phone.back();
        phone.back();
        assertTrue(phone.ended());
        restart(phone);
        assertTrue(phone.screen(), phone.screen().contains("dialog_add_device_cancel  TextView  \"取消\"")
                && phone.screen().contains("发现新版本"));
    }

    @Test
    @Config(instrumentedPackages = "fresh.tabs")
    public void nativeFourTabHome() throws Exception {
        MmwMainTestActivity.LOAD_MODE = false;
        Start phone = toLogin();
        assertTrue(phone.screen(), phone.top() instanceof MmwLoginActivity);
        Start.account("13800000006", "secret123");
        phone.signIn("13800000006", "secret123");
        assertTrue(phone.screen(), phone.top() instanceof MmwMainTestActivity);
        for (String tab : new String[]{"radio_scene  RadioButton  \"Scenes\"", "radio_device  RadioButton  \"Devices\"",
                "radio_message  RadioButton  \"Messages\"", "radio_my  RadioButton  \"Me\""}) {
            assertTrue(phone.screen(), phone.screen().contains(tab));
        }
        // the next start signs in by itself and fetches the framework: the hidden page, and the scene tab's page told the network state
        phone.back();
        phone.back();
        assertTrue(phone.ended());
        restart(phone);
        assertTrue(phone.screen(), phone.top() instanceof MmwMainTestActivity && phone.screen().contains("framework/test.html"));
        phone.click("dialog_add_device_cancel");
        assertTrue(phone.screen(), phone.screen().contains("notifyNetworkStatus"));
        String init = bridge(phone, "init", "{}"); // the scene page's bridge
        assertTrue(init, init.contains("\"code\":\"initRes\"") && init.contains("\"cuName\":\"13800000006\""));
        // each tab shows its own framework page with the bridge; the one left is hidden
        for (String tab : new String[]{"device", "message", "my", "scene"}) {
            phone.waitFor(400);
            phone.click("radio_" + tab);
            assertTrue(phone.screen(), phone.screen().contains("framework/miot-" + tab + "-index.html"));
            assertTrue(tab, bridge(phone, "init", "{}").contains("\"cuName\":\"13800000006\""));
            // the platform's answer to the page's request is pushed into the shown tab's page
            phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"buz\",\"seq\":\"3\",\"containerData\":{\"code\":\"req\","
                    + "\"data\":{\"methodName\":\"service\",\"encode\":\"\",\"paramsStringArray\":[{\"key\":\"request\",\"value\":\""
                    + URLEncoder.encode("{\"head\":{\"code\":\"getSysTime\"},\"body\":{}}", "UTF-8") + "\"}]}}}");
            phone.waitFor(1000);
            String shown = phone.screen();
            shown = shown.substring(shown.indexOf("xWalkView"), shown.indexOf("radioGroup"));
            assertTrue(shown, shown.contains("getSysTime"));
        }
        assertFalse(phone.screen(), phone.screen().contains("miot-my-index.html"));
        // the tab page's toast and share board
        bridge(phone, "toast", "{\"content\":\"Saved\"}");
        String toast = phone.screen();
        assertTrue(toast, toast.contains("toast: Saved"));
        bridge(phone, "thirdShare", SHARE);
        phone.click("popwindow_wechat");
        phone.waitFor(500);
        toast = phone.screen();
        assertTrue(toast, toast.contains("toast: The app is not installed"));
    }

    @Test
    public void agreementAndPrivacyPages() throws Exception {
        Start phone = toLogin();
        phone.click("service_agreement_tv");
        assertTrue(phone.screen(), phone.screen().contains("H5/agreement/service.html"));
        phone.back();
        phone.waitFor(400); // a tap within 300 ms of the last counts as a double tap
        phone.click("service_private_tv");
        assertTrue(phone.screen(), phone.screen().contains("H5/agreement/privacy.html"));
    }
}
