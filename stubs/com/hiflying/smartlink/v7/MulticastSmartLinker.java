/*
 * Stand-in for the Hi-Flying SmartLink v7 SDK (com.hiflying.smartlink.v7.MulticastSmartLinker):
 * sends the network's name and password as a plain datagram (standin.Radio) every 200 ms until a
 * module answers on the sending socket with "...&mac=<MAC>..." (onLinked with the MAC and the
 * answer's source address, then onCompleted), the timeout period passes (onTimeOut), or stop.
 * Callbacks come on the SDK's thread.
 */
package com.hiflying.smartlink.v7;

import android.content.Context;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

import standin.Radio;

/**
 * The listener is captured at start, so a new one applies only from the next start. Stop only
 * clears the thread field: the loop ends after its current receive wait, closes its socket and
 * calls back nothing, and an earlier loop ends the same way when start runs again. The timeout is
 * checked only after a receive wait in which nothing arrives.
 */
public class MulticastSmartLinker implements ISmartLinker {
    private static MulticastSmartLinker instance = null;
    private OnSmartLinkListener listener = null;
    private String others = "";
    private int mixType = 0;
    private volatile int timeoutPeriod = 60000;
    private volatile Thread thread = null;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    public void setMixType(int mixType) {
        this.mixType = mixType;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOthers(String others) {
        this.others = others;
    }

    @Override
    public void setTimeoutPeriod(int timeoutMillis) {
        this.timeoutPeriod = timeoutMillis;
    }

    @Override
    public void start(Context context, final String password, final String... ssid) throws Exception {
        final DatagramSocket socket = Radio.open();
        socket.setSoTimeout(200);
        final OnSmartLinkListener callback = listener;
        thread = new Thread("smartlink") {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                byte[] buf = new byte[512];
                try {
                    while (thread == this) {
                        Radio.send(socket, "SmartLink", "ssid", ssid[0], "pwd", password, "others", others, "mix", String.valueOf(mixType));
                        try {
                            DatagramPacket packet = new DatagramPacket(buf, buf.length);
                            socket.receive(packet);
                            String answer = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
                            for (String field : answer.trim().split("&")) {
                                if (field.startsWith("mac=")) {
                                    callback.onLinked(new SmartLinkedModule(field.substring(4), packet.getAddress().getHostAddress()));
                                    callback.onCompleted();
                                    return;
                                }
                            }
                        } catch (SocketTimeoutException e) {
                            if (System.currentTimeMillis() - start > timeoutPeriod) {
                                callback.onTimeOut();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    socket.close();
                }
            }
        };
        thread.start();
    }

    @Override
    public void stop() {
        thread = null;
    }
}
