/*
 * Stands in for the Aliyun beacon SDK (remote configuration for the push SDK): listeners get the
 * configuration items when a test publishes them (update).
 */
package com.alibaba.sdk.android.beacon;

import java.util.ArrayList;
import java.util.List;

public class Beacon {

    private static final List<OnUpdateListener> listeners = new ArrayList<>();

    public interface OnUpdateListener {
        void onUpdate(List<Config> list);
    }

    public static class Config {
        public final String key;
        public final String value;

        public Config(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static synchronized void addUpdateListener(OnUpdateListener listener) {
        listeners.add(listener);
    }

    /** Test hook: the configuration server publishes these items. */
    public static synchronized void update(List<Config> list) {
        for (OnUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdate(list);
        }
    }
}
