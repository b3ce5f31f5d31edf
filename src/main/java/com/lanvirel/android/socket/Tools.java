package com.lanvirel.android.socket;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lanvirel.android.smarthome.manager.MlccSocket;
import com.lanvirel.android.smarthome.manager.SocketManager;
import com.lanvirel.android.smarthome.utils.Mlcc_ParseUtils;
import com.lanvirel.commom.network.mlcc.agent.Parse;
import com.lanvirel.common.network.mlcc.pojo.response.RespBaseAck;
import com.lanvirel.common.network.mlcc.pojo.response.RespSearchAck;

import java.util.Map;

/**
 * UDP layer of the legacy configuration (Miot_SmartConfig). While a Handler is set it listens on
 * the devices' port number (64535) and passes on what devices send:
 * "CodeName=SmartConnected&mac=.." (a device that joined the network) to smartConnectedHandler
 * and a search answer to searchHandler, both as 1001 with the mac; "fc_complete_ack" to
 * fcCompleteHandler as 1003 and any other "fc_..._ack" to fcAllDataHandler as 1002, both with the
 * whole text. SmartConnectedAck answers the device that last announced itself (or, before any, the
 * broadcast address).
 */
public class Tools {
    private static volatile Handler smartConnectedHandler = null;
    private static volatile Handler fcAllDataHandler = null;
    private static volatile Handler fcCompleteHandler = null;
    private static volatile Handler searchHandler = null;
    private static volatile String deviceIp = "";
    private static int copies = 1;

    private static final MlccSocket socket = new MlccSocket() {
        @Override
        protected void onReceive(String ip, int port, String msg) {
            Tools.onReceive(ip, msg);
        }
    };

    /** copies: how many times SmartConnectedAck sends each message */
    public static void initial(Context context, int copies) {
        Tools.copies = Math.max(1, copies);
        deviceIp = "";
        try {
            socket.init(SocketManager.Search_Device_Port);
        } catch (Exception e) {
            Log.e("Tools", "initial", e);
        }
    }

    public static void smartConnectedHandler(Handler handler) {
        smartConnectedHandler = handler;
        closeWhenUnused();
    }

    public static void fcAllDataHandler(Handler handler) {
        fcAllDataHandler = handler;
        closeWhenUnused();
    }

    public static void fcCompleteHandler(Handler handler) {
        fcCompleteHandler = handler;
        closeWhenUnused();
    }

    public static void searchHandler(Handler handler) {
        searchHandler = handler;
        closeWhenUnused();
    }

    public static void SmartConnectedAck(String msg) {
        try {
            for (int i = 0; i < copies; i++) {
                socket.send(deviceIp, msg);
            }
        } catch (Exception e) {
            Log.e("Tools", "SmartConnectedAck", e);
        }
    }

    private static void closeWhenUnused() {
        if (smartConnectedHandler == null && fcAllDataHandler == null && fcCompleteHandler == null && searchHandler == null) {
            socket.onDistory();
        }
    }

    private static void onReceive(String ip, String msg) {
        Map<String, Object> fields = Mlcc_ParseUtils.getParseObject(msg);
        String codeName = String.valueOf(fields.get("CodeName"));
        if (codeName.equals("fc_complete_ack")) {
            post(fcCompleteHandler, 1003, msg);
        } else if (codeName.startsWith("fc_") && codeName.endsWith("_ack")) {
            post(fcAllDataHandler, 1002, msg);
        } else if (codeName.equals("SmartConnected") && fields.get("mac") != null) {
            deviceIp = ip;
            post(smartConnectedHandler, 1001, fields.get("mac"));
        } else {
            RespBaseAck ack = Parse.parseMLCCPackage(fields);
            if (ack instanceof RespSearchAck) {
                post(searchHandler, 1001, ((RespSearchAck) ack).getMac());
            }
        }
    }

    private static void post(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
