/*
 * Runs SmartUDPBroadcast.start with the given name and password on a background Repeater thread,
 * pausing 100 ms between rounds, until isStop halts it.
 */
package com.lanvirel.android.smart;

import android.content.Context;

import com.lanvirel.android.smarthome.lib.SmartUDPBroadcast;

/**
 * 快连：sends the network's name and password as datagram lengths (SmartUDPBroadcast), round
 * after round, until isStop.
 */
public class SmartConfigAndMulticase extends Repeater {
    private static SmartConfigAndMulticase instance = null;

    public static synchronized SmartConfigAndMulticase getInstance(Context context) {
        if (instance == null) {
            instance = new SmartConfigAndMulticase();
        }
        return instance;
    }

    /**
     * Each call replaces any broadcast already running, because repeat halts the previous thread
     * first; one SmartUDPBroadcast is reused for every round.
     */
    public void sendData(final String ssid, final String password) {
        final SmartUDPBroadcast broadcast = new SmartUDPBroadcast();
        repeat(new Runnable() {
            @Override
            public void run() {
                broadcast.start(ssid, password);
            }
        }, 100);
    }

    public void isStop() {
        halt();
    }
}
