package start;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import com.android.miot.webservice.PlatformCloud;
import com.android.miot.webservice.PlatformManager;
import com.aliyun.push.AliyunPushManager;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.videogo.sim.SimCamera;
import com.videogo.sim.SimCloud;

import cn.jpush.android.api.JPushInterface;
import standin.CloudStandIn;
import standin.GattDevice;
import standin.StandInDevice;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the phone's part. Starts the cloud stand-in, points every server setting at it and
 * boots the app as Android would (the manifest's application, then the launcher activity), follows
 * each started screen and each finish, grants the runtime permissions asked, and shows the screen
 * as text. main reads typed commands; tests call the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static String url;
    private static volatile boolean exited;
    private static java.nio.file.Path storage;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Object[]> requests = new ArrayList<>(); // {started activity, requester, intent}
    private final java.util.Map<ComponentName, Function<Intent, Intent>> otherApps = new java.util.HashMap<>();
    private ShadowActivity.PermissionsRequest answered;
    private int toasts;
    private int pushes; // the pushes sent to the phone
    private final java.util.Map<WebView, String> finished = new java.util.WeakHashMap<>(); // the page each WebView finished loading
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>(); // the app's running services
    private static final String ROUTER = "00:11:22:33:44:55"; // the BSSID of the routers' networks
    private final Map<String, Integer> networks = new LinkedHashMap<>(); // the routers' networks in reach, with their MHz
    private String onWifi; // the network the phone is on, or "off"
    private Pair<Integer, Boolean> lastEnabled; // the app's last enableNetwork that was followed
    private final Set<List<Object>> heard = new HashSet<>(); // {scan or link, BLE device} and {surface, callback} pairs already answered
    private String aimed; // what the back camera is aimed at, until a preview frame shows it
    private String[] shade; // the latest notification in the shade: service, alias, title, text, extra
    private final List<ShadowMediaPlayer> players = new ArrayList<>(); // the app's media players
    private HandlerThread javaBridge; // the WebViews' JavaBridge thread, a looper thread as on a phone

    /** Starts the cloud (once) with its data in cloudData, sets the settings, and opens the app. */
    public static Start boot(File cloudData) throws IOException {
        if (url == null) {
            PlatformCloud.listen();
            // a cloud stand-in already running (setting cloud.url), shared with another phone, or one of its own
            url = System.getProperty("cloud.url", "");
            if (url.isEmpty()) {
                url = CloudStandIn.start(0, cloudData).url();
                System.out.println("cloud stand-in on " + url);
            }
            String[][] settings = {{"platform.url", url + "/openBuzService/"}, {"vsp.url", url + "/vsp"},
                    {"smart360.user.url", url + "/smart360/appUser/"}, {"smart360.device.url", url + "/smart360/DeviceServer/app"},
                    {"upload.image.url", url + "/upload/image"}, {"upload.share.url", url + "/upload/share"},
                    {"moji.has.url", url + "/moji"}, {"moji.ugc.url", url + "/moji"}, {"moji.lbs.url", url + "/moji"},
                    {"moji.data.url", url + "/moji"}, {"cloudh5.plugin.url", url + "/h5Plugin?"}, {"ezviz.api.url", url + "/ezviz"},
                    {"smartconfig.broadcast", "127.0.0.1"}, {"smtp.host", "127.0.0.1"}, {"evrivex.pf_url", "127.0.0.1"},
                    {"evrivex.pf_port", url.substring(url.lastIndexOf(':') + 1)}, {"evrivex.pf_ip1", "127.0.0.1"}, {"evrivex.pf_ip2", "127.0.0.1"}};
            for (String[] setting : settings) {
                if (!System.getProperty("start.given", "").contains("," + setting[0] + ",")) { // one given to the start stands
                    System.setProperty(setting[0], setting[1]);
                }
            }
            System.setSecurityManager(new ExitGuard());
        }
        // the phone's storage: one card for every boot of this JVM (the app keeps its paths in
        // statics), mounted, 1 GB free (snapshots and recordings check it)
        if (storage == null) {
            storage = Files.createTempDirectory("sdcard");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // the public folders and the app's own folder (Android/data) are on that card too
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        Start phone = new Start();
        // the phone: on its Wi-Fi at 2.4 GHz from boot, Bluetooth on, and it plays any sound file
        phone.networks.put(System.getProperty("phone.wifi", "Home"), 2412);
        phone.wifi(System.getProperty("phone.wifi", "Home"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> phone.players.add(shadow));
        // the manifest's normal permissions (of Android's list of them), which Android grants at install
        Application app = RuntimeEnvironment.getApplication();
        List<String> normal = Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK);
        try {
            for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (normal.contains(permission)) {
                    shadowOf(app).grantPermissions(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        phone.bindable("com.lanvirel.android.smartHome.all.house.SERVICE");
        phone.launch();
        return phone;
    }

    /** Taps the app's icon: its launcher activity when no screen is open, with what the app stored kept. */
    public void launch() {
        exited = false;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (stack.isEmpty()) {
            run(() -> open(launcher, null));
        }
    }

    /** An account of phone with password on the cloud, registered with the code the platform sends, as the register screen does. */
    public static void account(String phone, String password) {
        PlatformManager pm = PlatformManager.getInstance();
        pm.sendRegCode(pm.getBuildWebServiceParmas(map("code", "getVCode"), map("contact", phone, "type", "register", "appId", "mmw-qw", "lang", "ch")));
        pm.regiestCu(pm.getBuildWebServiceParmas(map("code", "userRegistration"),
                map("username", phone, "password", password, "vCode", PlatformCloud.smsCode(phone))));
    }

    /** From the login page: signs in with phone and password, agreeing to the terms, and waits for the home page. */
    public void signIn(String phone, String password) throws InterruptedException {
        type("login_edit_id", phone);
        type("login_edit_pwd", password);
        click("agreement_check_box");
        click("login_input_bottom");
        waitFor(3000);
    }

    private static java.util.Map<String, Object> map(Object... keysAndValues) {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Puts another app on the phone that handles action (for example the camera app's
     * MediaStore.ACTION_IMAGE_CAPTURE): answer gets the app's intent and gives the data it returns
     * with RESULT_OK, or null for RESULT_CANCELED.
     */
    public void otherApp(String action, Function<Intent, Intent> answer) throws PackageManager.NameNotFoundException {
        ComponentName app = otherApp(action);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        otherApps.put(app, answer);
    }

    private static ComponentName otherApp(String action) {
        return new ComponentName("other." + action.toLowerCase(java.util.Locale.ROOT), "App");
    }

    /** A first start from the agreement to the login page: agree, continue, the guide's pages, get started. */
    public void toLogin() throws InterruptedException {
        click("tv_sure");
        click("tv_sure");
        swipe("loading_viewPage", true);
        swipe("loading_viewPage", true);
        click("guide_login");
        waitFor(3000);
    }

    /** The screen in front, or null once the app has no screen. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** True once the app called System.exit. */
    public boolean ended() {
        return exited;
    }

    public void click(String id) {
        run(() -> {
            View v = find(id);
            // a view in a list's or grid's item taps that item, unless it takes clicks itself
            View item = v;
            while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
                item = (View) item.getParent();
            }
            if (item.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
            } else if (v.isClickable()) { // a view made unclickable takes no tap
                onViewThread(v, v::performClick);
            }
        });
    }

    /** A finger down on the view and up again (PTZ arrows and the talk button act on touch, not on click). */
    public void press(String id) {
        View v = find(id);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            run(() -> {
                MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                        v.getWidth() / 2f, v.getHeight() / 2f, 0);
                v.dispatchTouchEvent(touch);
                touch.recycle();
            });
        }
    }

    /** Taps row n of the shown list of that id (a ListView or GridView row, a RecyclerView's item). */
    public void item(String id, int n) {
        run(() -> {
            View list = find(id);
            if (list instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) list;
                rows.performItemClick(rows.getChildAt(n - rows.getFirstVisiblePosition()), n, rows.getItemIdAtPosition(n));
            } else {
                ((ViewGroup) list).getChildAt(n).performClick();
            }
        });
    }

    public void type(String id, String text) {
        run(() -> {
            EditText edit = (EditText) find(id);
            onViewThread(edit, () -> edit.setText(text));
        });
    }

    /** Swipes a pager one page on (left) or back (right). */
    public void swipe(String id, boolean left) {
        ViewPager pager = (ViewPager) find(id);
        run(() -> pager.setCurrentItem(pager.getCurrentItem() + (left ? 1 : -1), false));
    }

    /** The back key, to the open dialog, else to the shown popup, else to the screen in front. */
    public void back() {
        run(() -> {
            Dialog dialog = dialog();
            View popup = popup();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(key);
                } else if (popup != null) {
                    onViewThread(popup, () -> popup.dispatchKeyEvent(key));
                } else {
                    top().dispatchKeyEvent(key);
                }
            }
        });
    }

    /** Runs step on the thread of v's window, as input reaches it: a popup shown from the JavaBridge thread has its own. */
    private static void onViewThread(View v, Runnable step) {
        // a window added on another thread is attached there at its first layout pass
        for (long t = System.currentTimeMillis(); !v.isAttachedToWindow() && System.currentTimeMillis() - t < 2000; ) {
            Thread.yield();
        }
        Handler handler = v.getHandler();
        if (handler == null || handler.getLooper() == Looper.getMainLooper()) {
            step.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> {
            try {
                step.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper for ms while background threads go on. */
    public void waitFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)));
            Thread.sleep(20);
        }
    }

    /** Calls a JavaScript interface of the shown WebView on top (drawn last) as its page would, on the bridge thread. */
    public String js(String name, String method, String arg) throws InterruptedException {
        Object bridge = null;
        for (View v : views(top().getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof WebView && v.isShown() && shadowOf((WebView) v).getJavascriptInterface(name) != null) {
                bridge = shadowOf((WebView) v).getJavascriptInterface(name);
            }
        }
        Method call = null;
        for (Method m : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                call = m;
            }
        }
        if (call == null) {
            throw new IllegalArgumentException("no " + name + "." + method + " on a shown WebView");
        }
        Object target = bridge;
        Method m = call;
        m.setAccessible(true);
        AtomicReference<Object> answer = new AtomicReference<>();
        if (javaBridge == null) {
            javaBridge = new HandlerThread("JavaBridge");
            javaBridge.start();
        }
        CountDownLatch done = new CountDownLatch(1);
        new Handler(javaBridge.getLooper()).post(() -> {
            try {
                answer.set(m.getParameterCount() == 0 ? m.invoke(target) : m.invoke(target, arg));
            } catch (InvocationTargetException e) {
                answer.set(e.getCause());
            } catch (IllegalAccessException e) {
                answer.set(e);
            } finally {
                done.countDown();
            }
        });
        while (!done.await(10, TimeUnit.MILLISECONDS)) {
            run(() -> shadowOf(Looper.getMainLooper()).idle());
        }
        run(() -> {
        });
        return String.valueOf(answer.get());
    }

    /** The screen as text: the screen in front, the open dialog, the last toast if new. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        if (top() == null) {
            return exited ? "(the app ended)\n" : "(no screen)\n";
        }
        out.append("== ").append(top().getClass().getSimpleName()).append('\n');
        print(top().getWindow().getDecorView(), "", out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("== dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            print(dialog.getWindow().getDecorView(), "", out);
        }
        if (popup() != null) {
            out.append("== popup\n");
            print(popup(), "", out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            // a toast with its own view shows the text of its views
            for (View v : text != null ? new ArrayList<View>() : views(ShadowToast.getLatestToast().getView(), new ArrayList<>())) {
                text = v instanceof TextView ? (text == null ? "" : text + " ") + ((TextView) v).getText() : text;
            }
            out.append("toast: ").append(text).append('\n');
        }
        for (ShadowMediaPlayer player : players) {
            if (player.isReallyPlaying()) {
                out.append("sound: playing\n");
            }
        }
        return out.toString();
    }

    private void print(View v, String indent, StringBuilder out) {
        // a pager's other pages are out of view
        if (!v.isShown() || v.getParent() instanceof ViewPager && !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
            text = "hint: " + ((EditText) v).getHint();
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            text = (res > 0 ? "[" + v.getResources().getResourceEntryName(res) + "] " : "")
                    + (v.getContentDescription() == null ? "" : v.getContentDescription());
        }
        if (v instanceof WebView) {
            text = shadowOf((WebView) v).getLastLoadedUrl();
        }
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            text = "page " + (((ViewPager) v).getCurrentItem() + 1) + "/" + ((ViewPager) v).getAdapter().getCount();
        }
        String inner = indent;
        if (id != null || (text != null && !text.isEmpty())) {
            out.append(indent).append(id == null ? "-" : id).append("  ").append(v.getClass().getSimpleName());
            if (text != null && !text.isEmpty()) {
                out.append("  \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (v instanceof android.widget.CompoundButton) { // a check box's or switch's state
                out.append(((android.widget.CompoundButton) v).isChecked() ? "  [checked]" : "  [unchecked]");
            }
            out.append('\n');
            inner = indent + "  ";
        }
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), inner, out);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID || v.getResources().getResourcePackageName(v.getId()).equals("android")
                    ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** A framework id (an AlertDialog's buttons) as "android:NAME", e.g. android:button1 for OK. */
    private static String frameworkIdName(View v) {
        try {
            return v.getId() != View.NO_ID && v.getResources().getResourcePackageName(v.getId()).equals("android")
                    ? "android:" + v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static List<View> views(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), all);
            }
        }
        return all;
    }

    /** The shown view of that id name, in the open dialog first. */
    private View find(String id) {
        Dialog dialog = dialog();
        List<View> all = views(top().getWindow().getDecorView(), new ArrayList<>());
        if (dialog != null) {
            all = views(dialog.getWindow().getDecorView(), new ArrayList<>());
        } else if (popup() != null) {
            all.addAll(0, views(popup(), new ArrayList<>()));
        }
        for (View v : all) {
            if ((id.equals(idName(v)) || id.equals(frameworkIdName(v))) && v.isShown()) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + id + " shown");
    }

    /** The shown popup window (PopupWindow) of the screen in front, added last, or null. */
    private View popup() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field roots = global.getClass().getDeclaredField("mViews");
            roots.setAccessible(true);
            List<?> views = (List<?>) roots.get(global);
            for (int i = views.size() - 1; i >= 0; i--) {
                View v = (View) views.get(i);
                if (v.getClass().getName().endsWith("PopupDecorView") && v.isShown() && top() != null
                        && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).token == top().getWindow().getDecorView().getWindowToken()) {
                    return v;
                }
            }
        } catch (ReflectiveOperationException e) {
            // no window manager to ask
        }
        return null;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs one step of the user, then lets the app answer: screens started and finished, permissions asked. */
    private void run(Runnable step) {
        try {
            step.run();
            for (boolean moved = true; moved; ) {
                shadowOf(Looper.getMainLooper()).idle();
                moved = follow() || air();
            }
        } catch (AppExit e) {
            // the process is gone: no screen gets another call
        }
        if (exited) {
            stack.clear();
            services.clear();
        }
        // the app's task as the system lists it (ActivityManager.getRunningTasks): its bottom and top screens
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = stack.get(0).get().getComponentName();
            task.topActivity = top().getComponentName();
            task.numActivities = stack.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private boolean follow() {
        Application app = RuntimeEnvironment.getApplication();
        Activity top = top();
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            // the user grants them all
            answered = asked;
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            return true;
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            shadowOf(top).getNextStartedActivityForResult(); // the system's permission dialog, answered above
            return true;
        }
        if (next != null) {
            open(next, top);
            return true;
        }
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            startService(service);
            return true;
        }
        Intent stopped = shadowOf(app).getNextStoppedService();
        if (stopped != null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(stopped, 0);
            org.robolectric.android.controller.ServiceController<? extends android.app.Service> running = info == null ? null : services.remove(info.serviceInfo.name);
            if (running != null) {
                running.destroy();
            }
            return true;
        }
        // a shown SurfaceView of the screen gets its surface, as on a phone
        for (View v : top == null ? new ArrayList<View>() : views(top.getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof WebView && v.isShown() && v.getWidth() == 0 && v.getMeasuredWidth() > 0) {
                // a laid-out WebView gets its frame, as the phone's WebView engine gives it
                v.setRight(v.getLeft() + v.getMeasuredWidth());
                v.setBottom(v.getTop() + v.getMeasuredHeight());
                return true;
            }
            if (v instanceof android.view.SurfaceView && v.isShown()) {
                org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
                for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    if (heard.add(Arrays.asList(holder, callback))) {
                        callback.surfaceCreated(holder);
                        return true;
                    }
                }
            }
        }
        // a page a WebView of the screen loaded finishes loading, as on a phone (javascript: URLs are no pages)
        for (View v : top == null ? new ArrayList<View>() : views(top.getWindow().getDecorView(), new ArrayList<>())) {
            String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
            if (url != null && !url.startsWith("javascript:") && !url.equals(finished.get(v))) {
                finished.put((WebView) v, url);
                if (shadowOf((WebView) v).getWebViewClient() != null) {
                    shadowOf((WebView) v).getWebViewClient().onPageFinished((WebView) v, url);
                }
                return true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                close(i);
                return true;
            }
        }
        return false;
    }

    private void open(Intent intent, Activity from) {
        ShadowActivity.IntentForResult forResult = from == null ? null : shadowOf(from).getNextStartedActivityForResult();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(pm);
        // (an intent with data, as a pick from the gallery, goes to the other app of its action)
        Function<Intent, Intent> other = otherApps.get(component != null ? component : otherApp(String.valueOf(intent.getAction())));
        if (other != null) {
            // another app of the phone: it answers at once, RESULT_OK with its data or cancelled
            Intent data = other.apply(intent);
            if (forResult != null && forResult.requestCode >= 0) {
                shadowOf(from).receiveResult(intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            }
            return;
        }
        ActivityInfo info;
        try {
            info = pm.getActivityInfo(component, 0);
        } catch (Exception e) {
            System.out.println("(outside the app: " + intent + ")");
            return;
        }
        for (int i = 0; i < stack.size(); i++) {
            // a finishing screen is no longer the task's: a new one is made (logout finishes all, then starts the home page)
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && stack.get(i).get().getClass().getName().equals(info.name)
                    && !stack.get(i).get().isFinishing()) {
                while (stack.size() > i + 1) {
                    close(stack.size() - 1);
                }
                stack.get(i).newIntent(intent);
                return;
            }
        }
        try {
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            controller.setup();
            if (below != null) {
                below.stop();
                if (forResult != null && forResult.requestCode >= 0) {
                    requests.add(new Object[]{controller.get(), from, intent});
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts an app's service as Android does: created once, then each start is a start command. */
    private void startService(Intent intent) {
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        if (info == null) {
            System.out.println("(outside the app: " + intent + ")");
            return;
        }
        service(info, intent).withIntent(intent).startCommand(0, services.size());
    }

    /** The app's running service of info, created if it is not running. */
    private org.robolectric.android.controller.ServiceController<? extends android.app.Service> service(android.content.pm.ResolveInfo info, Intent intent) {
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> running = services.get(info.serviceInfo.name);
        try {
            if (running == null) {
                running = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(android.app.Service.class), intent).create();
                services.put(info.serviceInfo.name, running);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return running;
    }

    /** Answers the app's bindService of action as Android does: its service, created if need be, hands the connection its onBind binder. */
    private void bindable(String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, info.serviceInfo.name),
                service(info, intent).get().onBind(intent));
    }

    private void close(int i) {
        ActivityController<? extends Activity> closing = stack.remove(i);
        boolean front = i == stack.size();
        if (front) {
            closing.pause();
        }
        for (Object[] request : new ArrayList<>(requests)) {
            if (request[0] == closing.get()) {
                requests.remove(request);
                ShadowActivity result = shadowOf(closing.get());
                shadowOf((Activity) request[1]).receiveResult((Intent) request[2], result.getResultCode(), result.getResultIntent());
            }
        }
        if (front && i > 0) {
            stack.get(i - 1).restart().start().resume();
        }
        (front ? closing.stop() : closing).destroy();
    }

    /**
     * The phone joins a network in reach: a device's hotspot (the device in setup mode that has it)
     * or a router's, at that frequency (MHz, 2412 unless given) when it is new; "off" leaves Wi-Fi
     * for mobile data. Each network joined is saved, as the phone's Wi-Fi settings do.
     */
    public void wifi(String ssid, int... mhz) {
        run(() -> join(ssid, mhz));
    }

    @SuppressWarnings("deprecation")
    private void join(String ssid, int... mhz) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        StandInDevice device = hotspot(ssid);
        if (ssid.equals("off")) {
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        } else {
            if (device == null && (mhz.length > 0 || !networks.containsKey(ssid))) {
                networks.put(ssid, mhz.length > 0 ? mhz[0] : 2412);
            }
            int id = -1;
            for (WifiConfiguration saved : wifi.getConfiguredNetworks()) {
                id = saved.SSID.equals("\"" + ssid + "\"") ? saved.networkId : id;
            }
            if (id < 0) {
                WifiConfiguration saved = new WifiConfiguration();
                saved.SSID = "\"" + ssid + "\"";
                id = wifi.addNetwork(saved);
            }
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setBSSID(device != null ? device.mac : ROUTER);
            shadowOf(info).setFrequency(device != null ? 2412 : networks.get(ssid));
            shadowOf(info).setNetworkId(id);
            shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
            shadowOf(wifi).setConnectionInfo(info);
            // this machine is the phone, the router and each device on it
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.ipAddress = dhcp.gateway = 0x0100007F;
            shadowOf(wifi).setDhcpInfo(dhcp);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        onWifi = ssid;
        System.out.println("wifi: " + (ssid.equals("off") ? "off, on mobile data" : "on \"" + ssid + "\""));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The device in setup mode whose hotspot is ssid, or null. */
    private static StandInDevice hotspot(String ssid) {
        for (StandInDevice device : StandInDevice.inReach()) {
            if (ssid.equals(device.hotspot())) {
                return device;
            }
        }
        return null;
    }

    /**
     * The air around the phone, after each step: its Wi-Fi scan lists the networks and the
     * hotspots of the devices in setup mode; when the app enables a saved network in reach the phone
     * joins it; when the hotspot it is on goes away it goes back to its own network. Each BLE device
     * in reach is heard by each scan the app runs, and takes each link the app opens to it. The
     * back camera, while an app previews with it, sees what it is aimed at.
     */
    @SuppressWarnings("deprecation")
    private boolean air() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<android.net.wifi.ScanResult> found = new ArrayList<>();
        Map<String, String> inReach = new LinkedHashMap<>(); // ssid -> bssid
        for (String ssid : networks.keySet()) {
            inReach.put(ssid, ROUTER);
        }
        for (StandInDevice device : StandInDevice.inReach()) {
            if (device.hotspot() != null) {
                inReach.put(device.hotspot(), device.mac);
            }
        }
        for (Map.Entry<String, String> network : inReach.entrySet()) {
            android.net.wifi.ScanResult result = new android.net.wifi.ScanResult();
            result.SSID = network.getKey();
            result.BSSID = network.getValue();
            result.frequency = networks.containsKey(result.SSID) ? networks.get(result.SSID) : 2412;
            result.capabilities = networks.containsKey(result.SSID) ? "[WPA2-PSK-CCMP]" : "[ESS]";
            found.add(result);
        }
        shadowOf(wifi).setScanResults(found);
        Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
        if (enabled != null && enabled != lastEnabled) {
            lastEnabled = enabled;
            WifiConfiguration asked = shadowOf(wifi).getWifiConfiguration(enabled.first);
            String ssid = asked == null ? null : asked.SSID.replace("\"", "");
            if (ssid != null && inReach.containsKey(ssid) && !ssid.equals(onWifi)) {
                join(ssid);
                return true;
            }
        }
        if (onWifi != null && !onWifi.equals("off") && !inReach.containsKey(onWifi)) {
            join(System.getProperty("phone.wifi", "Home"));
            return true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // a scan that ended hears the devices again when it starts anew
        heard.removeIf(pair -> pair.get(0) instanceof BluetoothAdapter.LeScanCallback && !shadowOf(adapter).getLeScanCallbacks().contains(pair.get(0)));
        for (GattDevice device : GattDevice.inReach()) {
            BluetoothDevice remote = adapter.getRemoteDevice(device.mac);
            shadowOf(remote).setName(device.name);
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
                if (heard.add(Arrays.asList(scan, device))) {
                    scan.onLeScan(remote, -50, device.advertisement());
                    return true;
                }
            }
            for (BluetoothGatt gatt : shadowOf(remote).getBluetoothGatts()) {
                if (heard.add(Arrays.asList(gatt, device))) {
                    link(device, gatt);
                    return true;
                }
            }
        }
        return aimed != null && look();
    }

    /** A Wi-Fi device of that catalogue model in setup mode in reach (its MAC made up when null); the one before leaves. */
    public void device(String model, String mac) throws Exception {
        for (StandInDevice before : StandInDevice.inReach()) {
            before.close();
        }
        StandInDevice device = new StandInDevice(model, mac);
        System.out.println("device: model " + model + ", " + device.mac + " in setup mode"
                + (device.hotspot() == null ? "" : ", hotspot \"" + device.hotspot() + "\""));
        run(() -> {
        });
    }

    /** A BLE device of that catalogue model in reach, advertising name. */
    public void ble(String name, String model) throws IOException {
        GattDevice device = new GattDevice(name, model, null);
        System.out.println("ble: " + name + " (model " + model + ", " + device.mac + ") in reach");
        run(() -> {
        });
    }

    /** The BLE device takes the app's GATT link: its service is found on it and it answers. */
    public static void link(GattDevice device, BluetoothGatt gatt) {
        shadowOf(gatt).addDiscoverableService(device.service);
        shadowOf(gatt).allowCharacteristicNotification(device.notify);
        shadowOf(gatt).setGattCallback(device.link(gatt, shadowOf(gatt).getGattCallback()));
        gatt.connect();
    }

    /** A preview frame of the back camera (NV21) with a QR code of what it is aimed at, to the app previewing with it. */
    private boolean look() {
        for (View v : top() == null ? new ArrayList<View>() : views(top().getWindow().getDecorView(), new ArrayList<>())) {
            if (v instanceof com.qrcode.core.QRCodeView) {
                try {
                    Field field = com.qrcode.core.QRCodeView.class.getDeclaredField("camera");
                    field.setAccessible(true);
                    android.hardware.Camera camera = (android.hardware.Camera) field.get(v);
                    if (camera == null || !shadowOf(camera).isPreviewing()) {
                        return false;
                    }
                    android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
                    int side = Math.min(size.width, size.height) * 3 / 4;
                    com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                            .encode(aimed, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
                    byte[] frame = new byte[size.width * size.height * 3 / 2];
                    Arrays.fill(frame, (byte) 200);
                    Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
                    for (int y = 0; y < side; y++) {
                        for (int x = 0; x < side; x++) {
                            if (code.get(x, y)) {
                                frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 20;
                            }
                        }
                    }
                    aimed = null;
                    shadowOf(camera).invokePreviewCallback(frame);
                    return true;
                } catch (ReflectiveOperationException | com.google.zxing.WriterException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return false;
    }

    /**
     * The back camera is aimed at a QR code of text, or at the label of a camera powered on near
     * the phone when text is its serial.
     */
    public void aim(String text) {
        SimCamera camera = SimCloud.camera(text);
        aimed = camera == null ? text : label(camera);
        run(() -> {
        });
    }

    private static String label(SimCamera camera) {
        return "ys7.com\r\n" + camera.serial + "\r\n" + camera.verifyCode + "\r\nCS-C6";
    }

    /** The device in setup mode sees the picture shown in the view of that id (a QR code the app shows it). */
    public void show(String id) throws com.google.zxing.NotFoundException, com.google.zxing.ChecksumException, com.google.zxing.FormatException {
        android.graphics.Bitmap picture = ((android.graphics.drawable.BitmapDrawable) ((ImageView) find(id)).getDrawable()).getBitmap();
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        String text = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
        for (StandInDevice device : StandInDevice.inReach()) {
            device.see(text);
        }
        run(() -> {
        });
    }

    /** A push from its server (jpush or aliyun) to the account signed in on the phone; it shows in the shade. */
    public void push(String service, String title, String text) {
        Application app = RuntimeEnvironment.getApplication();
        String cuId = SharedPreferencesUtil.getInstance(app).getCu() == null ? "" : SharedPreferencesUtil.getInstance(app).getCu().getId();
        String extra = "{\"type\":\"localTextMessage\",\"title\":\"" + title + "\",\"time\":\""
                + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date()) + "\"}";
        String[] notification = {service, cuId, title, text, extra};
        run(() -> {
            java.util.HashMap<String, String> extras = new java.util.HashMap<>();
            extras.put("title", title);
            extras.put("id", String.valueOf(++pushes)); // the message's id, as the platform's pushes carry it
            boolean reached = service.equals("aliyun")
                    ? AliyunPushManager.getInstance().sendNotification(app, cuId, title, text, extras)
                    : JPushInterface.push(app, cuId, title, text, extra);
            if (reached) {
                shade = notification;
            }
            System.out.println("push: " + (reached ? "shown in the notification shade" : "not delivered (push off or not signed in)"));
        });
    }

    /** The user taps the latest notification in the shade. */
    public void open() {
        String[] notification = shade;
        shade = null;
        if (notification != null) {
            Application app = RuntimeEnvironment.getApplication();
            run(() -> {
                if (notification[0].equals("aliyun")) {
                    AliyunPushManager.getInstance().open(app, notification[1], notification[2], notification[3], notification[4]);
                } else {
                    JPushInterface.open(app, notification[1], notification[2], notification[3], notification[4]);
                }
            });
        }
    }

    /** The phone's image decoder reads an image file too (Robolectric's decodes bytes, not SDK 35's file descriptor form). */
    @org.robolectric.annotation.Implements(android.graphics.ImageDecoder.class)
    public static class ImageFileDecoder extends org.robolectric.shadows.ShadowImageDecoder {
        @org.robolectric.annotation.Implementation(minSdk = 31)
        protected static android.graphics.ImageDecoder nCreate(java.io.FileDescriptor fd, long length, boolean preferAnimation,
                                                               android.graphics.ImageDecoder.Source source) throws IOException {
            byte[] image = com.google.common.io.ByteStreams.toByteArray(new java.io.FileInputStream(fd));
            return nCreate(image, 0, image.length, preferAnimation, source);
        }
    }

    /** System.exit by the app ends the app, not the program. */
    private static final class AppExit extends SecurityException {
    }

    private static final class ExitGuard extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            Class<?>[] callers = getClassContext();
            for (int i = 1; i < callers.length; i++) {
                if (callers[i].getClassLoader() == Start.class.getClassLoader()) {
                    exited = true;
                    throw new AppExit();
                }
            }
        }
    }

    /** The typed commands, one a line, on the app booted as the start. */
    @Test
    public void session() throws Exception {
        // LOAD_MODE=false ./start: the app as built for its four-tab home
        com.lanvirel.android.smarthome.house.activity.MmwMainTestActivity.LOAD_MODE = Boolean.parseBoolean(System.getProperty("load.mode", "true"));
        Start phone = boot(new File("target/cloud"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.print(phone.screen());
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] word = line.trim().split(" ", 3);
            try {
                switch (word[0]) {
                    case "click": phone.click(word[1]); break;
                    case "press": phone.press(word[1]); break;
                    case "item": phone.item(word[1], Integer.parseInt(word[2])); break;
                    case "type": phone.type(word[1], word.length > 2 ? word[2] : ""); break;
                    case "swipe": phone.swipe(word[1], word.length < 3 || !word[2].equals("right")); break;
                    case "back": phone.back(); break;
                    case "wait": phone.waitFor(Long.parseLong(word[1])); break;
                    case "js": System.out.println("js: " + phone.js(word[1], word[2].split(" ", 2)[0],
                            word[2].contains(" ") ? word[2].split(" ", 2)[1] : null)); break;
                    case "screen": break;
                    case "start": phone.launch(); break;
                    case "wifi": phone.wifi(word[1], word.length > 2 ? new int[]{Integer.parseInt(word[2])} : new int[0]); break;
                    case "device": phone.device(word[1], word.length > 2 ? word[2] : null); break;
                    case "ble": phone.ble(word[1], word.length > 2 ? word[2] : "36"); break;
                    case "camera": System.out.println("camera: label " + label(SimCloud.install(word[1], word[2])).replace("\r\n", " / ")); break;
                    case "aim": phone.aim(line.trim().substring(4)); break;
                    case "show": phone.show(word[1]); break;
                    case "push": phone.push(word[1], word[2].split(" ", 2)[0], word[2].contains(" ") ? word[2].split(" ", 2)[1] : ""); break;
                    case "open": phone.open(); break;
                    default: System.out.println("? click ID | press ID | item ID N | type ID TEXT | swipe ID [right] | back | screen | wait MS"
                            + " | js NAME METHOD ARG | start | wifi SSID [MHZ] | wifi off | device MODEL [MAC] | ble NAME [MODEL]"
                            + " | camera SERIAL CODE | aim SERIAL-OR-TEXT | show ID | push jpush|aliyun TITLE TEXT | open | quit");
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            System.out.print(phone.screen());
        }
    }

    public static void main(String[] args) {
        // the settings given as -Dname=value stand (boot sets the others)
        System.setProperty("start.given", "," + String.join(",", System.getProperties().stringPropertyNames()) + ",");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
