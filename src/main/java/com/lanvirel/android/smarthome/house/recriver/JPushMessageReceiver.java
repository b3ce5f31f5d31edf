/*
 * Handles JPush broadcasts according to their action. Registration, rich-push and connection
 * actions are only logged, and custom messages are ignored. A received notification becomes a
 * PushBean posted on the default EventBus. An opened notification goes by EventBus to
 * MmwNotificationMessageActivity when that screen is already started; otherwise it starts the
 * screen with the title, content and extras. printBundle turns every extra into text for the first
 * log line.
 */
package com.lanvirel.android.smarthome.house.recriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvirel.android.smarthome.house.activity.MmwNotificationMessageActivity;
import com.lanvirel.android.smarthome.house.entity.PushBean;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：极光推送消息接收处理
 */

public class JPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // 自定义消息不做处理
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // getInt gives 0 for a missing id, and appending an empty string makes text of at
            // least one digit. So the check below passes, and a PushBean is posted for every
            // received notification.
            String pushMessageId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID") + "";
            String content = bundle.getString("cn.jpush.android.ALERT");
            if (!TextUtils.isEmpty(pushMessageId)) {
                EventBus.getDefault().post(new PushBean(pushMessageId, content));
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //打开自定义的Activity
            String params = bundle.getString("cn.jpush.android.EXTRA");
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String content = bundle.getString("cn.jpush.android.ALERT");
            // isActivityStart is a static flag on the activity. When it is set, the open screen
            // gets the data by event instead of being started again.
            if (MmwNotificationMessageActivity.isActivityStart) {
                EventBus.getDefault().post(new PushBean(title, content, params));
            } else {
                Intent i = new Intent(context, MmwNotificationMessageActivity.class);
                // A receiver's context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("title", title);
                i.putExtra("content", content);
                // The extra key is spelled parmas, and MyMessageReceiver uses the same spelling.
                i.putExtra("parmas", params);
                context.startActivity(i);
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Integer and boolean extras are read with their typed getters, because
            // Bundle.getString returns null for a value of another type.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                String str = bundle.getString("cn.jpush.android.EXTRA");
                // An extra that is blank after trimming is skipped. Other text is parsed as JSON
                // and each field is logged on its own line; for example, {"a":1} gives
                // key:cn.jpush.android.EXTRA, value: [a - 1].
                if (str != null && "".equals(str.trim())) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Invalid JSON is logged and that extra is left out of the text; the loop goes
                    // on with the next key.
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                String logs = bundle.getString(key);
                sb.append("\nkey:" + key + ", value:" + logs);
            }
        }
        return sb.toString();
    }
}
