/*
 * Takes a device's provisioning result from the socket manager, drops any text that is not a JSON
 * object with a resultCode, and passes the rest to the registered SmartVoiceIReceiver on the main
 * thread. init has to run first, because it binds the socket manager to this object as its
 * receiver. onDestory drops any deliveries still pending and releases the socket manager, so init
 * is needed again before more results can arrive.
 */
package com.lanvirel.android.smarthome.smartconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvirel.android.smarthome.callback.DeviceNewIReceiver;
import com.lanvirel.android.smarthome.callback.SmartVoiceIReceiver;
import com.lanvirel.android.smarthome.manager.SocketNewManager;

import org.json.JSONObject;

/**
 * 二维码（声波）配网的结果：the device reads the network from the code the phone shows, joins it,
 * and then sends the phone's port (64535) its result as JSON
 * {"resultCode":"1","data":{"userId":..,"mac":..}}. Each such message goes to the receiver on the
 * main thread until onDestory.
 */
public class MiotSmartVoiceConfig implements DeviceNewIReceiver {
    /**
     * Created lazily under the class lock and never replaced, so every caller shares one receiver
     * field and one socket manager.
     */
    private static MiotSmartVoiceConfig instance = null;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SmartVoiceIReceiver smartVoiceIReceiver = null;
    private SocketNewManager socketManager = null;

    public static synchronized MiotSmartVoiceConfig getInstance() {
        if (instance == null) {
            instance = new MiotSmartVoiceConfig();
        }
        return instance;
    }

    public void setSmartVoiceIReceiver(SmartVoiceIReceiver smartVoiceIReceiver) {
        this.smartVoiceIReceiver = smartVoiceIReceiver;
    }

    public void init(Context context) throws Exception {
        socketManager = SocketNewManager.getInstance(context);
        socketManager.init(64535);
        socketManager.setDeviceNewIReceiver(this);
    }

    @Override
    public void onSmartConnected(String ip, int port, final String msg) throws Exception {
        // Text that starts with "{" but is not valid JSON makes the JSONObject constructor throw,
        // and that exception leaves this method to its caller instead of the text being dropped.
        if (!msg.startsWith("{") || !new JSONObject(msg).has("resultCode")) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The field is read once, when the post runs on the main thread, so the receiver
                // set at delivery time is the one used; if none is set, the message is discarded.
                SmartVoiceIReceiver receiver = smartVoiceIReceiver;
                if (receiver == null) {
                    return;
                }
                try {
                    receiver.onVoiceReceiver(msg);
                } catch (Exception e) {
                    Log.e("MiotSmartVoiceConfig", "onVoiceReceiver", e);
                }
            }
        });
    }

    public void onDestory() {
        // Results that arrived but were not yet run on the main thread are discarded here as well.
        handler.removeCallbacksAndMessages(null);
        if (socketManager != null) {
            socketManager.onDistory();
            socketManager = null;
        }
    }
}
