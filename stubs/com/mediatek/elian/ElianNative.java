/*
 * Stand-in for MediaTek Elian (com.mediatek.elian.ElianNative, a native library): from Start to
 * Stop it puts the network's name and password on the air every 200 ms as a plain datagram
 * (standin.Radio), with the target and protocol versions given to Init.
 */
package com.mediatek.elian;

import java.net.DatagramSocket;

import standin.Radio;

public class ElianNative {
    private String target = "";
    private int sendV1 = 0;
    private int sendV4 = 0;
    private volatile Thread thread = null;

    public void InitSmartConnection(String target, int sendV1, int sendV4) {
        this.target = target;
        this.sendV1 = sendV1;
        this.sendV4 = sendV4;
    }

    public void StartSmartConnection(final String ssid, final String password, final String custom) {
        thread = new Thread("elian") {
            @Override
            public void run() {
                try {
                    DatagramSocket socket = Radio.open();
                    while (thread == this) {
                        Radio.send(socket, "Elian", "ssid", ssid, "pwd", password, "custom", custom,
                                "target", target, "v1", String.valueOf(sendV1), "v4", String.valueOf(sendV4));
                        Thread.sleep(200);
                    }
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public void StopSmartConnection() {
        thread = null;
    }
}
