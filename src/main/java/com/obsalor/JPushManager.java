/*
 * Wraps the JPush client library behind one lazily created shared instance that holds a Context
 * and the last alias bound. Lifecycle, push on/off, quiet hours and notification style are
 * forwarded to JPushInterface. Alias binding and removal build a TagAliasBean and pass it to
 * TagAliasOperatorHelper, which reports results to the receiver given through setOnReceiver. init
 * starts both JPush and the helper.
 */
package com.obsalor;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lanvirel.android.scalable.lib.R;

import java.util.Set;

public class JPushManager {
    private Context mContext;
    private String mCuId;
    /**
     * 在 onReceive 方法接收推送的回调结果
     */
    TagAliasOperatorHelper.JPushSetOnReceiver onReceiver;
    public static JPushManager instance = null;

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static JPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new JPushManager(context);
        }
        return instance;
    }

    /**
     * Public, so a caller can also build separate instances that do not share state with the one
     * from getInstance.
     */
    public JPushManager(Context context) {
        mContext = context;
    }

    /**
     * 初始化
     */
    public void init() {
        if (mContext != null) {
            // 启动日志
            JPushInterface.setDebugMode(true);
            JPushInterface.init(mContext);
            TagAliasOperatorHelper.getInstance().init(mContext);
        }
    }

    public void setOnReceiver(TagAliasOperatorHelper.JPushSetOnReceiver receiver) {
        onReceiver = receiver;
        TagAliasOperatorHelper.getInstance().setOnReceiver(receiver);
    }

    /**
     * 设置别名
     *
     * @param cuid 要绑定的别名
     */
    public void setAlias(String cuid) {
        // Kept so that removeAlias can name the alias to delete; before any setAlias it is null.
        mCuId = cuid;
        boolean isAliasAction = true;
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // 2: 设置别名
        tagAliasBean.action = 2;
        // Together with the second increment, each call advances sequence by two, for example from
        // 0 to 2. The value after both increments goes to handleAction.
        TagAliasOperatorHelper.sequence++;
        if (isAliasAction) {
            tagAliasBean.alias = cuid;
        } else {
            tagAliasBean.tags = null;
        }
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.isAliasAction = isAliasAction;
        TagAliasOperatorHelper.getInstance().handleAction(mContext, TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * 设置通知提示方式 - 基础属性
     */
    public void setStyle() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mContext);
        builder.statusBarDrawable = R.drawable.miaoju;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声

        // Registers the style under builder id 1; notifications that ask for builder 1 get this
        // icon, auto-cancel and sound.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    public void setPushTime(Set<Integer> days, int startHour, int endHour) {
        JPushInterface.setPushTime(mContext, days, startHour, endHour);
    }

    //开启推送
    public void startPush() {
        // Does the same as resumePush; both restart a stopped push service.
        if (mContext != null) {
            JPushInterface.resumePush(mContext);
        }
    }

    //唤醒推送
    public void resumePush() {
        if (mContext != null) {
            JPushInterface.resumePush(mContext);
        }
    }

    //停止推送服务
    public void stopPush() {
        if (mContext != null) {
            JPushInterface.stopPush(mContext);
        }
    }

    //判断推送是否已停止
    public boolean isPushStopped() {
        // Reports false when there is no context, the same result as a running service.
        if (mContext != null) {
            return JPushInterface.isPushStopped(mContext);
        }
        return false;
    }

    /**
     * 移除别名, 取消绑定 cuid
     */
    public void removeAlias() {
        if (mContext != null) {
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
            // 3: 删除别名
            tagAliasBean.action = 3;
            boolean isAliasAction = true;

            if (isAliasAction) {
                tagAliasBean.alias = mCuId;
            } else {
                tagAliasBean.tags = null;
            }
            tagAliasBean.isAliasAction = isAliasAction;
            // Reuses the current sequence without advancing it, so it carries the same number as
            // the last setAlias request.
            TagAliasOperatorHelper.getInstance().handleAction(mContext, TagAliasOperatorHelper.sequence, tagAliasBean);
        }
    }

    /**
     * Unlike the push methods above, this and onPause pass mContext on without a null check.
     */
    public void onResume() {
        JPushInterface.onResume(mContext);
    }

    public void onPause() {
        JPushInterface.onPause(mContext);
    }
}
