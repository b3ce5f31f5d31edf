/*
 * Runs a Wi-Fi provisioning session: it reads the phone's current SSID and IP, then one thread
 * repeatedly broadcasts them with the given password through Cooee while another waits on TCP port
 * 8300 for the device's reply. The volatile flag isContinue, shared by both threads, keeps the
 * sender looping. The first data received closes the listener and stops sending. A success reply
 * fires the success callback; a 90-second accept timeout or an I/O error while the session is
 * active fires the failure callback.
 */
package lantadex.smartlink;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.broadcom.cooee.Cooee;
import com.braverix.wifiapconnection.listener.MiotXiaozhiResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 小智 SmartLink 配网工具类
 */
public class XiaozhiSmartlinkUtils {
    private Context mContext;
    private ServerSocket serverSocket = null;
    private MyThread mSocketThread = null;
    private MiotXiaozhiResult mXiaozhiResult;//配置结果监听
    private volatile boolean isContinue = false;
    private Thread mThread = null;
    private int mLocalIp = -1;
    private String mSsid = "";
    private WifiManager wifi = null;

    public XiaozhiSmartlinkUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 配置结果回调
     */
    public void setXiaozhiResultImpl(MiotXiaozhiResult mXiaozhiResult) {
        this.mXiaozhiResult = mXiaozhiResult;
    }

    private String IOERROR = "读写数据流异常";
    private String SOCKETERROR = "socket连接超时";


    /**
     * 开始配置
     */
    public void startSmartLink(String password) {
        //获取wifi名和ip
        getWifiSSid();
        //建立监听 mSocketThread
        if (mSocketThread == null || !mSocketThread.isAlive()) {
            // A listener is started only when none is running, so repeated calls do not bind port
            // 8300 twice.
            mSocketThread = new MyThread();
            mSocketThread.start();
        }
        //发送wifi信息 mThread
        if (!isContinue) {
            isContinue = true;
            Cooee.SetPacketInterval(8);
            // A Thread can be started only once, so an already-started one is replaced before
            // start.
            if (mThread == null || mThread.getState() != Thread.State.NEW) {
                mThread = new Thread() {
                    public void run() {
                        // The interrupt during sleep is only logged, so clearing isContinue is
                        // what ends this loop.
                        while (isContinue) {
                            Cooee.send(mSsid, password, mLocalIp);
                            Log.e("out-error", "Cooee.send:" + mSsid + ",mLocalIp=" + mLocalIp);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                };
            }
            mThread.start();
        }
    }

    /**
     * 获取wifi名和ip地址
     */
    private void getWifiSSid() {
        WifiManager wifi = getWifiManager(mContext);
        wifi.getScanResults();
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        // 获取IP地址
        mLocalIp = wifiInfo.getIpAddress();
        Log.e("out-error", String.format("ip: 0x%x", mLocalIp));
        // 获取SSID
        String ssid = wifiInfo.getSSID();
        Log.e("out-error", "ssid=" + ssid);
        // 若SSID用双引号引住，则去掉引号
        if (ssid.startsWith("\"")) {
            // Example: the SSID "\"Home\"" becomes Home. Only the leading quote is checked; the
            // last character is dropped either way.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        mSsid = ssid;
        Log.e("out-error", "ssid: " + ssid);
    }

    private WifiManager getWifiManager(Context context) {
        if (wifi == null) {
            wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        return wifi;
    }

    /**
     * 关闭socket
     */
    private void clockSocket() {
        // Also clears isContinue so the sender stops once the device answers. Nothing happens if
        // the socket is already closed.
        if (serverSocket != null) {
            try {
                serverSocket.close();
                serverSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
            isContinue = false;
        }
    }

    /**
     * 处理设备返回的数据
     */
    private void acceptAndSendSocket(String cmd) {
        if (cmd == null || cmd.equals("")) {
            return;
        }
        // Expects at least four fields: status, serial number, Wi-Fi name and channel. Example:
        // "connect wifi success#_@#!SN01#_@#!Home#_@#!6" calls miotConfigSuccess("SN01"). Any
        // other status, or fewer fields, is ignored.
        String[] temp = cmd.split("#_@#!");
        if (temp.length < 4) {
            return;
        }
        String acceptString = temp[0];
        String sn = temp[1];
        String wifiname = temp[2];
        String channelNum = temp[3];

        if (acceptString.equals("connect wifi success")) {
            //返回配置成功
            if (mXiaozhiResult != null) {
                mXiaozhiResult.miotConfigSuccess(sn);
            }
        }
    }

    /**
     * 释放所有
     */
    public void releaseAll() {
        // Cleared before the socket is closed, so the listener's resulting IOException is not
        // reported as a failure.
        isContinue = false;
        clockSocket();
        if (mSocketThread != null) {
            mSocketThread.interrupt();
            mSocketThread = null;
        }
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    class MyThread extends Thread {
        @Override
        public void run() {
            try {
                serverSocket = new ServerSocket(8300);
                serverSocket.setSoTimeout(90000);
                Socket client = serverSocket.accept();
                try {
                    InputStream inputStream = client.getInputStream();
                    byte buff[] = new byte[128];
                    int len = 0;
                    StringBuffer sb = new StringBuffer();
                    // Each chunk of up to 128 bytes is trimmed and appended, and the whole buffer
                    // is reparsed after every read, so a reply split across reads matches once all
                    // four fields arrive.
                    while ((len = inputStream.read(buff, 0, buff.length)) != -1) {
                        String content = new String(buff, 0, len, "UTF-8");
                        sb.append(content.trim());
                        Log.e("out-error", "sb=" + sb);
                        // Closing the listening socket leaves the accepted client connection open.
                        // Reading continues while the sender stops.
                        clockSocket();//关闭socker连接
                        acceptAndSendSocket(sb.toString());
                    }
                } finally {
                    client.close();
                }
            } catch (SocketTimeoutException e) {
                if (mXiaozhiResult != null) {
                    mXiaozhiResult.miotConfigFail(SOCKETERROR);
                }
                releaseAll();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("out-error", "" + IOERROR);
                // Failure is reported only while the session is still active, not after releaseAll
                // or clockSocket has ended it.
                if (isContinue) {
                    if (mXiaozhiResult != null) {
                        mXiaozhiResult.miotConfigFail(IOERROR);
                    }
                    releaseAll();
                }
            }
        }
    }

}
