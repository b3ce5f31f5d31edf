/*
 * Handles Alibaba Cloud push callbacks. A shown notification whose extras carry an id is posted as
 * a PushBean on the default EventBus. An opened notification is cached, posted to an already
 * started MmwNotificationMessageActivity, or used to start that activity. In-app receipt and
 * removal are only logged, while plain messages and clicks without an action are ignored.
 */
package com.lanvirel.android.smarthome.house.recriver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.MmwNotificationMessageActivity;
import com.lanvirel.android.smarthome.house.entity.PushBean;
import com.lanvirel.android.smarthome.house.util.ACache;
import com.lanvirel.android.smarthome.house.util.AppSystemUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：推送消息的接收服务
 */

public class MyMessageReceiver extends MessageReceiver {
    public static final String REC_TAG = "receiver";

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {

        // 处理推送通知
        if (extraMap!=null){
            String pushMessageId = null;
            // Map keys are unique, so at most one entry matches id. Without one, or with an empty
            // value, nothing is posted.
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                if (TextUtils.equals("id", entry.getKey())) {
                    pushMessageId = entry.getValue();
                }
            }
            /**
             * 判断消息是否需要处理
             */
            if (!TextUtils.isEmpty(pushMessageId)) {
                EventBus.getDefault().post(new PushBean(pushMessageId,summary));
            }
        }

    }
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ：  : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {

    }

    /**
     * 后台点击事件处理
     *
     * @param context  Application context
     * @param title    title
     * @param summary  content
     * @param extraMap extraMap
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // When MmwMainActivity is not running, no screen is started; the PushBean is stored in
        // ACache under PushBean.PUSH_KEY instead.
        boolean processRunning = AppSystemUtils.isActivityRunning(context, MmwMainActivity.class.getName());
        if (!processRunning) {
            PushBean pushBean = new PushBean(title, summary, extraMap);
            ACache.get(context).put(PushBean.PUSH_KEY, pushBean);
        } else if (MmwNotificationMessageActivity.isActivityStart) {

            // When the notification screen is flagged as started, the data reaches it by event
            // rather than by starting another copy.
            EventBus.getDefault().post(new PushBean(title, summary, extraMap));
        } else {
            Intent intent = new Intent(context, MmwNotificationMessageActivity.class);
            // Uses the same flag and extra keys as JPushMessageReceiver, so the screen gets one
            // shape of input from either push service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", title);
            intent.putExtra("content", summary);
            intent.putExtra("parmas", extraMap);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
    }
}
