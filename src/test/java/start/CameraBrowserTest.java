package start;

import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.hkipc.DeviceRecordUtils;
import com.lanvirel.android.smarthome.house.hkipc.EZRealPlayActivity;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.videogo.sim.SimCamera;
import com.videogo.sim.SimCloud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanvirel.android.smarthome.house.activity.UserImageActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PlatformService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs "cameras", "in-app browser" and "avatar", from the start. */
@RunWith(RobolectricTestRunner.class)
public class CameraBrowserTest {

    private static final String PHONE = "13900001717", PWD = "secret17";
    /** the verify code on the cameras' labels */
    private static final String CODE = "ABCDEF";

    private Start phone;
    private String serial;
    private SimCamera camera;

    @Test
    public void liveViewQualityPtzTalkSnapshotAndRecording() throws Exception {
        openCameraWithCode("C0A1B2C3D401");
        assertTrue(phone.screen(), phone.screen().matches("(?s).*realplay_flow_tv  TextView  \"[1-9][0-9.]* k/s.*"));
        // the code typed in turned the camera's video encryption off
        assertFalse(camera.encrypted);

        phone.click("realplay_quality_btn");
        phone.click("quality_flunet_btn");
        phone.waitFor(1000);
        assertEquals(0, camera.videoLevel);
        assertTrue(phone.screen(), phone.screen().contains("realplay_quality_btn  Button  \"Smooth\""));

        phone.click("camera_yuntai");
        phone.press("ptz_right_btn");
        phone.waitFor(300);
        assertEquals(SimCamera.PTZ_STEP, camera.pan);
        phone.click("camera_tv_exit_yuntai");

        phone.press("camera_talking");
        phone.waitFor(300);
        assertTrue(phone.screen(), phone.screen().contains("camera_tv_talk  TextView  \"Talk started\""));

        phone.click("camera_screenShot");
        phone.waitFor(500);
        assertEquals(1, files("image").length);
        phone.click("camera_record");
        phone.waitFor(1000);
        phone.click("camera_record");
        File[] videos = files("video");
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
    }

    @Test
    public void playbackOfADayFromTheSdCard() throws Exception {
        openCameraWithCode("C0A1B2C3D402");
        phone.click("camera_play_back");
        phone.waitFor(1500);
        // yesterday's three recordings on the camera's card; the first one plays
        phone.click("remoteplayback_time_reduce_tv");
        phone.waitFor(1500);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        String screen = phone.screen();
        assertTrue(screen, screen.contains(String.format("record_tv_time  TextView  \"%1$tY/%1$tm/%1$td\"", day)));
        // a day of last December lies before today, so the arrow moves on from it
        assertFalse(DeviceRecordUtils.isOverCurrentTime((Calendar.getInstance().get(Calendar.YEAR) - 1) + "/12/31"));
        assertTrue(screen, screen.contains("remoteplayback_time_tv  TextView  \"07:"));
        assertTrue(screen, screen.contains("device_record_iv_stop  ImageView  \"[zt]"));
        phone.click("device_record_iv_stop");
        assertTrue(phone.screen(), phone.screen().contains("device_record_iv_stop  ImageView  \"[bf]"));
    }

    @Test
    public void galleryViewerSelectShareAndDelete() throws Exception {
        openCameraWithCode("C0A1B2C3D403");
        phone.click("camera_screenShot");
        phone.waitFor(600);
        phone.click("camera_screenShot");
        phone.waitFor(600);
        assertEquals(2, files("image").length);
        phone.click("camera_local_photo");
        phone.waitFor(1000);
        phone.click("iv_frame");
        assertTrue(phone.screen(), phone.screen().contains("viewPager  ViewPager  \"page 1/2\""));
        phone.back();
        // select one photo (the app takes a tap within 300 ms of the last as a double tap), share it, delete it
        phone.click("main_record");
        phone.waitFor(400);
        phone.click("iv_frame");
        phone.waitFor(400);
        phone.click("camera_file_edit");
        phone.click("popwindow_wechat");
        // the share stand-in: no WeChat on the phone
        String screen = phone.screen();
        assertTrue(screen, screen.contains("toast: The app is not installed"));
        phone.waitFor(400);
        phone.click("main_record");
        phone.waitFor(400);
        phone.click("iv_frame");
        phone.waitFor(400);
        phone.click("camera_file_delete");
        phone.click("device_tv_delete");
        phone.waitFor(500);
        assertTrue(phone.screen(), phone.screen().matches("(?s).*gridView_photo  GridView\n  iv_frame  [^\n]*\n(?!  iv_frame).*"));
        assertEquals(1, files("image").length);
        phone.back(); // out of selection after the delete: back leaves the gallery
        assertTrue(phone.screen(), phone.top() instanceof EZRealPlayActivity);
    }

    @Test
    public void settingsArmingPrivacyFlipAndSdFormat() throws Exception {
        openCameraWithCode("C0A1B2C3D404");
        camera.sdStatus = 2;
        phone.click("main_record");
        phone.waitFor(1000);
        assertTrue(phone.screen(), phone.screen().contains("camera_tv_SDCard_state  TextView  \"Needs formatting\""));
        phone.click("more_operate_defence");
        phone.waitFor(500);
        assertTrue(camera.defence);
        phone.click("more_operate_flip_screen");
        phone.waitFor(500);
        assertTrue(camera.flipped);
        phone.click("more_operate_set");
        phone.waitFor(500);
        assertTrue(camera.shaded);
        phone.click("more_operate_formatStorage");
        phone.click("dialog_add_device_sure");
        phone.waitFor(500);
        String screen = phone.screen();
        assertTrue(screen, screen.contains("toast: Formatted"));
        assertEquals(3, camera.storageStatus());
    }

    @Test
    public void inAppBrowserBridgeUploadAndPayment() throws Exception {
        home();
        cameraApp();
        page("miotBaseSendContainerData", "baseService", "loadHttpUrl", "{\"title\":\"Mall\",\"url\":\"http%253A%252F%252Fmall.example%252Findex.html%253Fa%253D1\"}");
        String screen = phone.screen();
        assertTrue(screen, screen.contains("activity_load_url_tiltle_text  TextView  \"Mall\""));
        assertTrue(screen, screen.contains("WebView  \"http://mall.example/index.html?a=1\""));

        // on a child page back goes back in the page
        page("miotBaseSendContainerData", "baseService", "registerPage", "{\"pageIndex\":\"childPage\"}");
        phone.back();
        assertTrue(phone.screen(), phone.screen().contains("\"containerData\":{\"code\":\"returnPage\"}"));
        page("miotBaseSendContainerData", "baseService", "registerPage", "{\"pageIndex\":\"mainPage\"}");
        assertTrue(page("miotBaseSendContainerData", "baseService", "titleState", "{\"state\":\"hide\"}").contains("\"code\":\"titleStateRes\""));
        phone.waitFor(700);
        assertFalse(phone.screen(), phone.screen().contains("activity_load_url_tiltle_text"));
        // the mall's token the home page fetched at its start
        assertTrue(page("miotBaseSendContainerData", "baseService", "getHelpLifeData", "{\"type\":\"mallService\"}").contains("\"code\":\"mallService\",\"data\":\"ey"));

        // a photo taken goes to the share upload; the page gets its address
        page("miotBaseSendContainerData", "firstConfig", "takingPictures", "{}");
        phone.waitFor(2000);
        String taken = uploaded();
        assertTrue(phone.screen(), taken != null);
        // and one picked from the gallery likewise
        gallery(640, 480);
        page("miotBaseSendContainerData", "firstConfig", "photoAlbum", "{}");
        for (int i = 0; i < 25 && taken.equals(uploaded()); i++) {
            phone.waitFor(200);
        }
        assertTrue(phone.screen(), !taken.equals(uploaded()));

        // the mall's payment: its order server answers the order, Alipay (installed) ends unpaid
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        HttpServer mall = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mall.createContext("/order", exchange -> {
            byte[] order = "{\"orderStr\":\"app_id=2021&biz_content=%7B%22total_amount%22%3A%222%22%7D\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, order.length);
            exchange.getResponseBody().write(order);
            exchange.close();
        });
        mall.start();
        try {
            page("evrivexPayH5ToMoblieOnReceiver", "payment", "mallService", "{\"requestUrl\":\"http://127.0.0.1:" + mall.getAddress().getPort()
                    + "/order\",\"requestMethod\":\"POST\",\"payType\":\"aliPay\",\"requestParams\":{\"amount\":\"2\"}}");
            phone.waitFor(1500);
        } finally {
            mall.stop(0);
        }
        assertTrue(phone.screen(), phone.screen().contains("evrivexPayMobleToH5OnReceiver('{\"container\":\"payment\""));
        assertTrue(phone.screen(), phone.screen().contains("\"code\":\"mallServiceRes\",\"payType\":\"aliPay\",\"data\":{\"errorMessage\":\"fail\",\"errorCode\":\"1\"}"));

        assertTrue(page("miotBaseSendContainerData", "baseService", "finishThirdUrl", "{\"urlState\":\"finish\"}").contains("finishThirdUrlRes"));
        assertTrue(phone.screen(), phone.top() instanceof MmwMainActivity);

        // the title bar's return closes it too when its page has no history
        page("miotBaseSendContainerData", "baseService", "loadHttpUrl", "{\"title\":\"Mall\",\"url\":\"http%253A%252F%252Fmall.example%252F\"}");
        phone.waitFor(400);
        phone.click("loading_url_actionbar_return");
        assertTrue(phone.screen(), phone.top() instanceof MmwMainActivity);
    }

    @Test
    public void avatarTakenOrPickedCompressedUploadedShown() throws Exception {
        home();
        // no screen of the app opens it: a page does, through loadThirdApp with the app's own package
        cameraApp();
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"baseService\",\"seq\":\"9\",\"containerData\":{\"code\":\"loadThirdApp\",\"data\":"
                + "{\"package\":\"com.lanvirel.android.smarthome.house\",\"className\":\"" + UserImageActivity.class.getName() + "\"}}}");
        assertTrue(phone.screen(), phone.screen().contains("user_head_img  ImageView  \"[mmw_c_mr_img]"));
        phone.click("user_img_type");
        phone.click("device_tv_modify_name");
        phone.waitFor(2000);
        // uploaded to the platform's avatar address, shown in place of the default picture
        assertTrue(phone.screen(), phone.screen().contains("user_head_img  ImageView\n"));
        Field url = UserImageActivity.class.getDeclaredField("imageUrl");
        url.setAccessible(true);
        try (InputStream in = new URL((String) url.get(phone.top())).openStream()) {
            assertEquals(64, BitmapFactory.decodeStream(in).getWidth());
        }

        // a big photo picked from the gallery is compressed (longer side 1280) before the upload
        gallery(2560, 1920);
        phone.waitFor(400);
        phone.click("user_img_type");
        phone.click("device_tv_information");
        phone.waitFor(3000);
        try (InputStream in = new URL((String) url.get(phone.top())).openStream()) {
            assertEquals(1280, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    /** The phone's camera app: it takes a 64x48 photo into the file it is given (the app's file provider shares the card as "external"). */
    private void cameraApp() throws Exception {
        phone.otherApp(MediaStore.ACTION_IMAGE_CAPTURE, asked -> {
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", "")))) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return null;
            }
            return new Intent();
        });
    }

    /** The phone's gallery app with one photo of that size (noise, so that it is big), which it gives when asked to pick. */
    private void gallery(int width, int height) throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "big.jpg");
        photo.getParentFile().mkdirs();
        int[] pixels = new int[width * height];
        Random noise = new Random(17);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | noise.nextInt(0x1000000);
        }
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Media.photo = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        phone.otherApp(Intent.ACTION_PICK, asked -> new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
    }

    /** The phone's media store: the gallery's one photo. */
    public static class Media extends ContentProvider {
        static String photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{1, photo});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The address of the uploaded photo the page got last (takingPicturesRes), or null. */
    private String uploaded() {
        Matcher m = Pattern.compile("(?s).*takingPicturesRes.*\"data\":\\[\"(http://127.0.0.1:[0-9]+/upload/files/[^\"]+)\".*").matcher(phone.screen());
        return m.matches() ? m.group(1) : null;
    }

    /** Calls the shown page's bridge with code and data as the page's script does; the answer. */
    private String page(String method, String container, String code, String data) throws Exception {
        return phone.js("evrivex_js_framework", method, "{\"container\":\"" + container + "\",\"seq\":\"5\",\"containerData\":{\"code\":\"" + code + "\",\"data\":" + data + "}}");
    }

    /** The user goes back to the home page, as from every job (the live view forgets its camera only then). */
    @After
    public void backHome() throws Exception {
        for (int i = 0; i < 5 && phone != null && !(phone.top() instanceof MmwMainActivity); i++) {
            phone.back();
        }
    }

    /** The camera opened from the home page; the first time it asks for its verify code, typed in: playing. */
    private void openCameraWithCode(String serial) throws Exception {
        openCamera(serial);
        assertTrue(phone.screen(), phone.screen().contains("verify_code_input"));
        phone.type("verify_code_input", CODE);
        phone.click("android:button1");
        phone.waitFor(1500);
    }

    /** From the start to the home page: the first start and signing in, or, when an earlier test of this JVM left the app signed in, straight there. */
    private void home() throws Exception {
        phone = Start.boot(Files.createTempDirectory("cloud").toFile());
        if (phone.screen().contains("UserAgreementDialog")) {
            phone.toLogin();
        } else {
            phone.waitFor(3000);
        }
        if (phone.screen().contains("login_edit_id")) {
            Start.account(PHONE, PWD);
            phone.signIn(PHONE, PWD);
        }
        assertTrue(phone.screen(), phone.top() instanceof MmwMainActivity && !phone.screen().contains("login_edit_id"));
        // the home page's framework.js starts with init: the app fetches the camera cloud's token
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"baseService\",\"seq\":\"1\",\"containerData\":{\"code\":\"init\",\"data\":{}}}");
        phone.waitFor(1000);
        if (phone.screen().contains("dialog MmwUpdateDialog")) {
            // the stand-in offers a newer version: not now
            phone.click("dialog_add_device_cancel");
        }
    }

    /** A new camera next to the phone, bound to the account, opened from the home page; each test has its own serial. */
    private void openCamera(String serial) throws Exception {
        home();
        this.serial = serial;
        // the camera, powered on near the phone on its network cable: the app scans its label, adds it to the
        // account's camera cloud and binds it on the platform
        camera = SimCloud.install(serial, CODE);
        camera.online = true;
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"baseService\",\"seq\":\"1\",\"containerData\":{\"code\":\"firstConfig\",\"data\":{}}}");
        phone.waitFor(1000);
        phone.click("choose_type_rl_scan");
        phone.aim(serial);
        phone.waitFor(1000);
        phone.click("config_restore_uncheck");
        phone.waitFor(300);
        phone.click("config_restore_btn_next");
        phone.waitFor(2000);
        phone.type("config_success_tv_name", "Porch");
        phone.click("config_restore_btn_next");
        phone.waitFor(1000);
        String puId = null;
        for (Map<String, String> device : PlatformService.devices(Integer.parseInt(SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getCu().getId()))) {
            puId = device.get("mac").equals(serial) ? device.get("puId") : puId;
        }
        phone.js("evrivex_js_framework", "miotBaseSendContainerData", "{\"container\":\"ipc\",\"seq\":\"7\",\"containerData\":"
                + "{\"code\":\"playIPC\",\"data\":{\"mac\":\"" + serial + "\",\"puId\":\"" + puId + "\",\"phone\":\"" + PHONE + "\"}}}");
        phone.waitFor(1000);
        assertTrue(phone.screen(), phone.top() instanceof EZRealPlayActivity);
    }

    /** The snapshots or recordings of the camera kept on the phone. */
    private File[] files(String kind) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "MiotAllHouse/" + kind + "/" + serial).listFiles();
        return files == null ? new File[0] : files;
    }
}
