/*
 * Sends a search request on a background thread through the shared socket manager, then turns each
 * search acknowledgement that comes back into a map of the device's mac and ip for the registered
 * SearchDeviceReceiver. init must run before search; otherwise the WifiAdmin is unset and search
 * does nothing. The instance registers itself as the socket manager's receiver before sending, so
 * replies reach onSmartConnected.
 */
package com.lanvirel.android.smarthome.smartconfig;

import android.content.Context;
import android.util.Log;

import com.lanvirel.android.smarthome.callback.DeviceNewIReceiver;
import com.lanvirel.android.smarthome.callback.SearchDeviceReceiver;
import com.lanvirel.android.smarthome.manager.SocketNewManager;
import com.lanvirel.android.smarthome.wifi.WifiAdmin;
import com.lanvirel.commom.network.mlcc.agent.Parse;
import com.lanvirel.common.network.mlcc.pojo.response.RespBaseAck;
import com.lanvirel.common.network.mlcc.pojo.response.RespSearchAck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Miot_SearchDevice implements DeviceNewIReceiver {

    private static Miot_SearchDevice instance = null;
    private ArrayList<Map<String, String>> maps = new ArrayList<>();
    private Context context = null;

    private SearchDeviceReceiver searchDeviceReceiver = null;
    private WifiAdmin wifiAdmin = null;
    private SocketNewManager socketNewManager = null;
    /**
     * Chosen once when the class loads: nextInt(3000) gives 0 to 2999, so the port is in
     * 30000..32999 (e.g. 1234 gives 31234); it is used to init the socket and is also written into
     * the request text.
     */
    private static int port = new Random().nextInt(3000) + 30000;

    public Miot_SearchDevice() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static synchronized Miot_SearchDevice getInstance() {
        if (instance == null) {
            synchronized (Miot_SearchDevice.class) {
                if (instance == null) {
                    instance = new Miot_SearchDevice();
                }
            }
        }
        return instance;
    }

    public void setSearchDeviceReceiver(SearchDeviceReceiver searchDeviceReceiver) {
        this.searchDeviceReceiver = searchDeviceReceiver;
    }


    public void init(Context context) {
        this.context = context;
        wifiAdmin = new WifiAdmin(context);
    }

    public void search() {
        maps.clear();
        try {
            // The search is also skipped silently when Wi-Fi is not reported open.
            if (wifiAdmin != null && wifiAdmin.getOpenState()) {
                socketNewManager = SocketNewManager.getInstance(context);
                socketNewManager.init(port);
                // Set before the send thread starts, so even an early reply reaches
                // onSmartConnected.
                socketNewManager.setDeviceNewIReceiver(this);
                // Sending off the calling thread keeps the network call from blocking it; send
                // failures are only printed.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        String mlcc = "CodeName=Search&port=" + port;
                        try {
                            socketNewManager.send("", mlcc);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSmartConnected(String IpAddress, int port, String msg)
        throws Exception {
        Log.e("onSmartConnected", msg);
        Map<String, String> mapValue = new HashMap<>();
        RespBaseAck respBaseAck = null;
        RespSearchAck respSearchAck = null;
        // Other messages are logged and ignored.
        if (msg.startsWith("CodeName=SearchAck")) {
            try {
                respBaseAck = Parse.parseMLCCPackage(msg.getBytes(), 0, msg.getBytes().length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (respBaseAck != null) {
                try {
                    // A parse failure, or a result of another type failing the cast, is caught and
                    // leaves respSearchAck null.
                    respSearchAck = (RespSearchAck) Parse.parseMLCCPackage(respBaseAck.getResultMap());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (respSearchAck != null) {
                    mapValue.put("mac", respSearchAck.getMac());
                    mapValue.put("ip", respSearchAck.getModeAndIp().getIp());
                }
                // If only this second parse failed, the receiver still gets an empty map; if the
                // first parse failed, nothing is reported.
                if (searchDeviceReceiver != null) {
                    searchDeviceReceiver.searchDeviceOnReceiver(mapValue);
                }
            }
        }
    }
}
