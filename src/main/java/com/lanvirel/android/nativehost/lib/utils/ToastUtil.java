/*
 * Shows short toasts from any thread. Once a ToastUtil has set a handler, a call made off that
 * handler's looper posts itself there and runs again on that thread.
 */
package com.lanvirel.android.nativehost.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /** the main thread's handler, given by the screens: toasts asked for off it are posted to it */
    private static Handler handler;

    public ToastUtil() {
        this(new Handler(Looper.getMainLooper()));
    }

    public ToastUtil(Handler handler) {
        // The field is static, so the most recently constructed ToastUtil sets the handler for
        // every caller.
        ToastUtil.handler = handler;
    }

    public static void alert(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // With no handler set yet, the toast is shown on the calling thread.
        if (handler != null && Looper.myLooper() != handler.getLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    alert(context, msg);
                }
            });
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
