/*
 * Stands in for the Aliyun push wrapper the main screen calls: binds aliases and stops push on the
 * push SDK's core (a). Test hooks, the server's side: sendNotification(...) sends a notification
 * to an alias and open(...) reports it opened, both reaching the app's MessageReceiver only while
 * push runs.
 */
package com.aliyun.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.a.a;

import java.util.HashMap;

public class AliyunPushManager {

    private static AliyunPushManager instance;
    private final a core = a.get();

    public static synchronized AliyunPushManager getInstance() {
        if (instance == null) {
            instance = new AliyunPushManager();
        }
        return instance;
    }

    public void addAlias(String alias) {
        synchronized (core) {
            core.aliases.add(alias);
        }
    }

    public void stopPush() {
        synchronized (core) {
            core.stopped = true;
        }
    }

    /** Test hook: a notification to an alias; returns whether it reached the app. */
    public boolean sendNotification(Context context, String alias, String title, String summary, HashMap<String, String> extras) {
        Intent intent = appIntent(context, MessageReceiver.ACTION_RECEIVE, alias);
        if (intent == null) {
            return false;
        }
        context.sendBroadcast(intent.putExtra("title", title).putExtra("summary", summary).putExtra("extraMap", extras));
        return true;
    }

    /** Test hook: the user opened a notification sent to alias; returns whether it reached the app. */
    public boolean open(Context context, String alias, String title, String summary, String extra) {
        Intent intent = appIntent(context, MessageReceiver.ACTION_OPENED, alias);
        if (intent == null) {
            return false;
        }
        context.sendBroadcast(intent.putExtra("title", title).putExtra("summary", summary).putExtra("extra", extra));
        return true;
    }

    private Intent appIntent(Context context, String action, String alias) {
        synchronized (core) {
            if (core.stopped || !core.aliases.contains(alias)) {
                return null;
            }
        }
        return new Intent(action).setPackage(context.getPackageName());
    }
}
