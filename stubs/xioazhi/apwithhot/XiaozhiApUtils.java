/*
 * Stand-in for the Xiaozhi box's hotspot configuration library (xioazhi.apwithhot): through the
 * ApConnectionClient it joins the box's hotspot "smallzhi-ap", gives the box the router's name
 * and password, goes back to the router, and reports the box's id from its answer
 * "connect wifi success#_@#!<sn>#_@#!<wifi name>#_@#!<channel>", or the failure.
 */
package xioazhi.apwithhot;

import android.content.Context;

import com.braverix.wifiapconnection.assi.ApConnectionClient;
import com.braverix.wifiapconnection.listener.MiotXiaozhiResult;

public class XiaozhiApUtils {
    private static final String BOX_AP = "smallzhi-ap";
    private final ApConnectionClient client;
    private MiotXiaozhiResult result = null;
    private volatile Thread thread = null;

    public XiaozhiApUtils(Context context, ApConnectionClient client) {
        this.client = client;
    }

    public void setXiaozhiResultImpl(MiotXiaozhiResult result) {
        this.result = result;
    }

    public void startAPConfig(final String routePassword) {
        thread = new Thread("xiaozhi-ap") {
            @Override
            public void run() {
                String route = client.currentSsid();
                String answer = "";
                try {
                    client.connectWifi(BOX_AP);
                    for (int i = 0; i < 300 && !BOX_AP.equals(client.currentSsid()); i++) {
                        sleep(100);
                    }
                    answer = client.sendWifiInfo(route, routePassword);
                } catch (Exception e) {
                    answer = String.valueOf(e.getMessage());
                }
                client.connectWifi(route);
                if (thread != this || result == null) {
                    return;
                }
                String[] fields = answer.split(ApConnectionClient.SEPARATOR);
                if (fields.length > 1 && fields[0].equals("connect wifi success")) {
                    result.miotConfigSuccess(fields[1]);
                } else {
                    result.miotConfigFail(answer);
                }
            }
        };
        thread.start();
    }

    public void releaseAll() {
        thread = null;
    }
}
