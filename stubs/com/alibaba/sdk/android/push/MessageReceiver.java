/*
 * Stands in for the Aliyun push SDK's MessageReceiver: the app's receiver of pushed notifications
 * and messages. The push stand-in (AliyunPushManager) broadcasts RECEIVE (a notification, or a
 * message when the extra "message" is set), NOTIFICATION_OPENED and NOTIFICATION_REMOVED.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * Sends each broadcast to one handler by its action: opened or removed notifications to their
 * handlers, otherwise onMessage when the boolean extra "message" is true, else onNotification with
 * "extraMap". onNotificationReceivedInApp and onNotificationClickedWithNoAction are never called
 * here.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        if (ACTION_OPENED.equals(intent.getAction())) {
            onNotificationOpened(context, title, summary, intent.getStringExtra("extra"));
        } else if (ACTION_REMOVED.equals(intent.getAction())) {
            onNotificationRemoved(context, id);
        } else if (intent.getBooleanExtra("message", false)) {
            onMessage(context, new CPushMessage(id, title, summary));
        } else {
            onNotification(context, title, summary, (Map<String, String>) intent.getSerializableExtra("extraMap"));
        }
    }

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationRemoved(Context context, String messageId);
}
