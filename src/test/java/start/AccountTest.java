package start;

import android.content.Context;

import com.android.miot.webservice.PlatformCloud;
import com.lanvirel.android.smarthome.house.activity.MmwAdvertisingActivity;
import com.lanvirel.android.smarthome.house.activity.MmwLoginActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainTestActivity;
import com.lanvirel.android.smarthome.house.util.ACache;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;
import standin.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account jobs, from the start. Each job gets a sandbox of its own (a fresh install: the app's
 * singletons, MmwMainTestActivity.LOAD_MODE among them, start afresh), by an instrumented package
 * of its own name that holds no class.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    @Config(instrumentedPackages = "start.splash")
    public void splash() throws Exception {
        // the platform offers a newer framework than the app's (197120), on its download host
        File files = Files.createTempDirectory("files").toFile();
        Files.copy(new File("src/main/assets/framework.zip").toPath(), new File(files, "framework.zip").toPath());
        File catalogue = new File(files, "catalogue.json");
        Files.write(catalogue.toPath(), new String(Files.readAllBytes(new File("stubs/standin/catalogue.json").toPath()),
                StandardCharsets.UTF_8).replace("\"versionId\": \"197120\"", "\"versionId\": \"197121\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("platform.catalogue", catalogue.getPath());
        System.setProperty("standin.files", files.getPath());
        Start phone;
        try {
            phone = toLogin();
        } finally {
            System.clearProperty("platform.catalogue");
            System.clearProperty("standin.files");
        }
        // the first start downloaded the framework from the platform's address and unpacked it
        assertTrue(new File(MmwFileFormatConsts.FARTMPATH).exists());
        assertEquals("197121", prefs().getFrameworkVersionId());
        Start.account("13800000001", "secret1");
        phone.signIn("13800000001", "secret1");
        assertHome(phone);

        // the next start logs in by itself behind the ad, which counts down; tapping it opens the ad page
        restart(phone);
        shows(phone, "loading_tv_mark  TextView  \"Ad\"");
        waitFor(phone, "framework/test.html", 5000);
        phone.click("loading_bg");
        assertTrue(phone.top() instanceof MmwAdvertisingActivity);
        shows(phone, "/files/ad.html");
        tap(phone, "activity_loading_iv_skip");
        assertHome(phone);

        // skip on the countdown
        restart(phone);
        waitFor(phone, "framework/test.html", 5000);
        phone.click("loading_progress");
        assertHome(phone);
        // and its end, later, opens the home page no second time
        phone.waitFor(4000);
        assertFalse(phone.screen(), phone.screen().contains("dialog MmwUpdateDialog"));

        // the LOAD_MODE=false path: the start opens MmwLoadingActivity, which logs in by itself and opens the four-tab home
        MmwMainTestActivity.LOAD_MODE = false;
        restart(phone);
        waitFor(phone, "radio_scene", 5000);
        assertTrue(phone.top() instanceof MmwMainTestActivity);
    }

    @Test
    @Config(instrumentedPackages = "start.login")
    public void login() throws Exception {
        Start phone = toLogin();
        Start.account("13800000002", "secret2");
        phone.click("agreement_check_box");
        tap(phone, "login_input_bottom");
        shows(phone, "toast: Please enter the phone number");
        phone.type("login_edit_id", "13800000002");
        tap(phone, "login_input_bottom");
        shows(phone, "toast: Please enter the password");
        phone.type("login_edit_pwd", "wrong22");
        answers(phone, "login_input_bottom", 1000, "toast: Wrong user name or password");
        phone.type("login_edit_pwd", "secret2");
        tap(phone, "login_input_bottom");
        phone.waitFor(3000);
        assertHome(phone);

        // the next start logs in by itself: the ad counts down, then the home page
        restart(phone);
        waitFor(phone, "framework/test.html", 5000);
        for (int t = 0; t < 8000 && phone.screen().contains("loading_progress"); t += 200) {
            phone.waitFor(200);
        }
        assertHome(phone);

        // the LOAD_MODE=false path: after a logout, MmwLoginActivity
        MmwMainTestActivity.LOAD_MODE = false;
        logOut(phone);
        assertTrue(phone.screen(), phone.top() instanceof MmwLoginActivity);
        answers(phone, "login_input_bottom", 0, "toast: Please enter the password");
        phone.type("login_edit_pwd", "wrong22");
        answers(phone, "login_input_bottom", 1000, "toast: Wrong user name or password");
        phone.type("login_edit_pwd", "secret2");
        tap(phone, "login_input_bottom");
        waitFor(phone, "radio_scene", 5000);
        assertTrue(phone.top() instanceof MmwMainTestActivity);
    }

    @Test
    @Config(instrumentedPackages = "start.register")
    public void register() throws Exception {
        Start phone = toLogin();
        phone.click("login_tv_new_user");
        phone.type("register_input_first_et", "13800000003");
        answers(phone, "register_input_first_tv", 500, "toast: Verification code sent");
        String code = PlatformCloud.smsCode("13800000003");
        phone.type("register_input_second_et", code.equals("000000") ? "111111" : "000000");
        phone.type("register_input_third_et", "secret3");
        phone.click("agreement_check_box");
        answers(phone, "register_btn_login", 1000, "toast: Wrong verification code");
        phone.type("register_input_second_et", code);
        answers(phone, "register_btn_login", 3000, "toast: Registered");
        assertHome(phone);
        assertEquals("13800000003", prefs().getCu().getName());
    }

    @Test
    @Config(instrumentedPackages = "start.resetpassword")
    public void resetPassword() throws Exception {
        Start phone = toLogin();
        Start.account("13800000004", "secret4");
        phone.click("login_tv_forget_pwd");
        phone.type("findpwd_input_first_et", "13800000004");
        answers(phone, "findpwd_input_first_tv", 500, "toast: Verification code sent");
        phone.type("findpwd_input_second_et", PlatformCloud.smsCode("13800000004"));
        phone.type("findpwd_input_third_et", "newpass4");
        phone.type("findpwd_input_four_et", "newpass4");
        answers(phone, "findpwd_input_five", 3000, "toast: Password changed");
        assertHome(phone);
        assertEquals("newpass4", prefs().getCu().getPassword());
    }

    @Test
    @Config(instrumentedPackages = "start.logout")
    public void logout() throws Exception {
        // a cloud stand-in already running, shared with another phone (setting cloud.url)
        System.setProperty("cloud.url", CloudStandIn.start(0, Files.createTempDirectory("shared").toFile()).url());
        Start phone = toLogin();
        System.clearProperty("cloud.url");
        Start.account("13800000005", "secret5");
        phone.signIn("13800000005", "secret5");
        assertHome(phone);
        // the page starts with init: the push alias is the cu id
        phone.js("evrivex_js_framework", "miotBaseSendContainerData",
                "{\"container\":\"baseService\",\"seq\":\"1\",\"containerData\":{\"code\":\"init\",\"data\":{}}}");
        phone.waitFor(500);
        String cuId = prefs().getCu().getId();
        assertTrue(JPushInterface.push(RuntimeEnvironment.getApplication(), cuId, "t", "a", "{}"));
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("verifyCode", "ABCDEF");

        // the page's logout: the dialog, then session, alias, stored password and cached files cleared, back to login
        logOut(phone);
        assertNull(cache.getAsString("verifyCode"));
        cache.put("verifyCode", "GHIJKL");
        assertEquals("GHIJKL", cache.getAsString("verifyCode"));
        shows(phone, "login_edit_pwd  CustomEditText  \"hint: Password\"");
        assertFalse(prefs().getAutoLogon());
        assertEquals("", prefs().getCu().getPassword());
        assertEquals("", prefs().getCu().getId());
        assertFalse(JPushInterface.push(RuntimeEnvironment.getApplication(), cuId, "t", "a", "{}"));

        // logged in on another phone: this one is logged out
        phone.signIn("13800000005", "secret5");
        assertHome(phone);
        vsp("login", "name=13800000005&pwd=secret5");
        phone.waitFor(1500);
        shows(phone, "login_edit_id");
        assertFalse(prefs().getAutoLogon());

        // the heartbeat lost: warnings on the home page, then VspReconnectService logs in again
        phone.signIn("13800000005", "secret5");
        assertHome(phone);
        String vspUrl = System.getProperty("vsp.url");
        System.setProperty("vsp.url", "http://127.0.0.1:9/vsp");
        waitFor(phone, "Unstable network", 8000);
        waitFor(phone, "Disconnected from the server", 7000);
        // the fourth heartbeat missed (5 s on) starts the reconnect service; the platform comes back
        phone.waitFor(7000);
        System.setProperty("vsp.url", vspUrl);
        waitFor(phone, "notifyVspStatus", 8000);
        shows(phone, "success");
    }

    /** A first start, from the agreement to the login page. */
    private static Start toLogin() throws Exception {
        Start phone = Start.boot(Files.createTempDirectory("cloud").toFile());
        phone.toLogin();
        shows(phone, "login_input_bottom");
        return phone;
    }

    /** The home page: the framework's test.html, the splash or login gone; the update offer is put off. */
    private static void assertHome(Start phone) {
        String screen = phone.screen();
        assertTrue(screen, phone.top() instanceof MmwMainActivity);
        assertTrue(screen, screen.contains("framework/test.html") || screen.contains("javascript:miotBaseReceiverContainerData"));
        assertFalse(screen, screen.contains("fragment_main_plane"));
        if (screen.contains("dialog MmwUpdateDialog")) {
            phone.click("dialog_add_device_cancel");
        }
    }

    /** The home page's logout: its dialog, confirmed. */
    private static void logOut(Start phone) throws InterruptedException {
        phone.js("evrivex_js_framework", "miotBaseSendContainerData",
                "{\"container\":\"baseService\",\"seq\":\"2\",\"containerData\":{\"code\":\"sendLogout\",\"data\":{}}}");
        shows(phone, "dialog MmwExitDialog");
        phone.click("dialog_add_device_sure");
        phone.waitFor(1500);
    }

    /** Back twice ends the app on the home page; then the app's icon. */
    private static void restart(Start phone) {
        phone.back();
        phone.back();
        assertTrue(phone.ended());
        phone.launch();
    }

    /** A tap after the app's guard against double taps (300 ms). */
    private static void tap(Start phone, String id) throws InterruptedException {
        phone.waitFor(350);
        phone.click(id);
    }

    /** A tap, then after ms the screen shows text. */
    private static void answers(Start phone, String id, long ms, String text) throws InterruptedException {
        tap(phone, id);
        phone.waitFor(ms);
        shows(phone, text);
    }

    /** The screen shows text (a new toast counts once). */
    private static void shows(Start phone, String text) {
        String screen = phone.screen();
        assertTrue(screen, screen.contains(text));
    }

    /** Waits until the screen shows text, at most ms. */
    private static void waitFor(Start phone, String text, long ms) throws InterruptedException {
        for (long t = 0; t < ms && !phone.screen().contains(text); t += 200) {
            phone.waitFor(200);
        }
        shows(phone, text);
    }

    private static SharedPreferencesUtil prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return SharedPreferencesUtil.getInstance(app);
    }

    /** A call to the VSP platform as another phone makes it. */
    private static void vsp(String op, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("vsp.url") + "/" + op).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
