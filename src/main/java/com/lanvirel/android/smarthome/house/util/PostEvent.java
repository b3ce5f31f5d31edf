/*
 * Sends one Message to the stored Handler only after two separate signals have both arrived, in
 * either order: a nonzero result code and a true flag. getInstance keeps one shared object and
 * swaps in any non-null handler passed later. reset clears both signals so the next pair can fire
 * again.
 */
package com.lanvirel.android.smarthome.house.util;

import android.os.Handler;
import android.os.Message;

public class PostEvent {
    private static PostEvent sPostEvent = null;
    private Handler mHandler;
    private int mResultCode;
    private boolean event2;

    private PostEvent(Handler handler) {
        mHandler = handler;
    }

    public static PostEvent getInstance(Handler handler) {
        synchronized (PostEvent.class) {
            if (sPostEvent == null) {
                sPostEvent = new PostEvent(handler);
            } else if (handler != null) {
                sPostEvent.mHandler = handler;
            }
            return sPostEvent;
        }
    }


    /**
     * Posts with what = success and arg1 = code only if the flag is already set; a code of 0 never
     * posts.
     */
    public void setIntegerEvent1(int code, int success) {
        mResultCode = code;
        if (mResultCode != 0 && event2 == true) {
            Message msg = Message.obtain();
            msg.what = success;
            msg.arg1 = code;
            mHandler.sendMessage(msg);
        }
    }

    public void setBooleanEvent2(boolean state, int success) {
        event2 = state;
        if (mResultCode != 0 && event2 == true) {
            Message msg = Message.obtain();
            msg.what = success;
            msg.arg1 = mResultCode;
            mHandler.sendMessage(msg);
        }
    }

    public void reset() {
        mResultCode = 0;
        event2 = false;
    }
}
