/*
 * A singleton forwards alias requests to JPush. Each handleAction makes its bean the current one,
 * and results or pending retries for any older bean are then dropped. A timeout result schedules
 * the same request again on the main looper after RETRY_DELAY, checked against current when it
 * fires; any other code clears current and goes to the receiver given through setOnReceiver.
 */
package com.obsalor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 别名操作: 把 JPushManager 设置(2)、删除(3)别名的请求交给 JPush, 超时(6002)时一分钟后重试,
 * 直到有了新的请求; 结果交给 onReceiver。
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "JPush";
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    private static final int TIMEOUT = 6002;
    private static final long RETRY_DELAY = 60 * 1000;

    public static int sequence = 1;
    private static TagAliasOperatorHelper instance;

    private Context context;
    private JPushSetOnReceiver onReceiver;
    /** 最近一次的请求, 旧请求的重试让给它 */
    private TagAliasBean current;

    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /**
     * Keeps the application context; a null argument leaves the one from an earlier call in place.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void setOnReceiver(JPushSetOnReceiver onReceiver) {
        this.onReceiver = onReceiver;
    }

    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        init(context);
        // Set before sending, so a late callback for the previous bean finds it superseded and
        // reports nothing.
        current = bean;
        send(sequence, bean);
    }

    private void send(final int sequence, final TagAliasBean bean) {
        // A delete is sent as an empty alias, with the bean's tags passed on unchanged.
        String alias = bean.action == ACTION_DELETE ? "" : bean.alias;
        JPushInterface.setAliasAndTags(context, alias, bean.tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                Log.i(TAG, "action " + bean.action + " sequence " + sequence + " alias " + alias + ": " + code);
                if (bean != current) {
                    return;
                }
                // Retries keep the original sequence number, so the receiver sees the number that
                // handleAction was given.
                if (code == TIMEOUT) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bean == current) {
                                send(sequence, bean);
                            }
                        }
                    }, RETRY_DELAY);
                    return;
                }
                // Cleared before reporting, so a repeated callback for this bean is ignored.
                current = null;
                if (onReceiver != null) {
                    onReceiver.onReceive(sequence, code, bean);
                }
            }
        });
    }

    /**
     * 别名操作的结果: code 0 成功
     */
    public interface JPushSetOnReceiver {
        void onReceive(int sequence, int code, TagAliasBean bean);
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public Set<String> tags;
        public boolean isAliasAction;
    }
}
