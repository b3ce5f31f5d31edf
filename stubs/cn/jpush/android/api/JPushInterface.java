/*
 * Stands in for the JPush SDK (JPushInterface): keeps what the app sets (alias and tags, push
 * stopped or running, notification builders, push time), answers alias and tags requests on the
 * main thread as the JPush server would, and sends the app's receivers a registration id on init.
 * Test hooks: failNext(code) makes the next alias request answer that code; push(...) sends a
 * notification to an alias as the server would, reaching the app only while push runs; open(...)
 * is the user opening it in the phone's notification shade.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static boolean debugMode;
    private static String registrationId = "";
    private static String alias = "";
    private static Set<String> tags;
    private static boolean stopped;
    private static boolean resumed;
    private static int failNext;
    private static int notificationId;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static Set<Integer> pushDays;
    private static int pushStartHour;
    private static int pushEndHour = 23;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
        Intent intent = appIntent(context, "cn.jpush.android.intent.REGISTRATION");
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", registrationId);
        context.sendBroadcast(intent);
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    /** A null alias or null tags leave that part as it is; "" removes the alias. */
    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int code;
                synchronized (JPushInterface.class) {
                    code = failNext;
                    failNext = 0;
                    if (code == 0) {
                        alias = newAlias == null ? alias : newAlias;
                        tags = newTags == null ? tags : newTags;
                    }
                }
                if (callback != null) {
                    callback.gotResult(code, newAlias, newTags);
                }
            }
        });
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static synchronized void onResume(Context context) {
        resumed = true;
    }

    public static synchronized void onPause(Context context) {
        resumed = false;
    }

    public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static synchronized void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        pushDays = days;
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    /** Test hook: the next alias and tags request answers this code (6002 is a timeout). */
    public static synchronized void failNext(int code) {
        failNext = code;
    }

    /**
     * Test hook, the server's side: a notification to an alias. It reaches the app's receivers
     * (NOTIFICATION_RECEIVED) when the alias is the app's and push runs; returns whether it did.
     */
    public static boolean push(Context context, String toAlias, String title, String alert, String extra) {
        Intent intent = appIntent(context, "cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        synchronized (JPushInterface.class) {
            if (stopped || toAlias == null || !toAlias.equals(alias)) {
                return false;
            }
            intent.putExtra("cn.jpush.android.NOTIFICATION_ID", ++notificationId);
        }
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        intent.putExtra("cn.jpush.android.ALERT", alert);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        context.sendBroadcast(intent);
        return true;
    }

    /** The user opened a notification sent to an alias (NOTIFICATION_OPENED); returns whether it reached the app. */
    public static boolean open(Context context, String toAlias, String title, String alert, String extra) {
        Intent intent = appIntent(context, "cn.jpush.android.intent.NOTIFICATION_OPENED");
        synchronized (JPushInterface.class) {
            if (toAlias == null || !toAlias.equals(alias)) {
                return false;
            }
        }
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        intent.putExtra("cn.jpush.android.ALERT", alert);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        context.sendBroadcast(intent);
        return true;
    }

    private static Intent appIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
