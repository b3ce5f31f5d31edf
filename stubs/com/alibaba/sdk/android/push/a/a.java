/*
 * Stands in for the Aliyun push SDK's core (an obfuscated class the tree's a/b.java calls): the
 * push state of the app (aliases, push stopped or running) and the beacon configuration it was
 * sent, which reaches it through b.
 */
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class a {

    private static a instance;

    public final Set<String> aliases = new HashSet<>();
    public final Map<String, String> config = new HashMap<>();
    public boolean stopped;

    public static synchronized a get() {
        if (instance == null) {
            instance = new a();
            Beacon.addUpdateListener(new b(instance));
        }
        return instance;
    }

    static void access$5100(a owner, List<Beacon.Config> list) {
        synchronized (owner) {
            for (Beacon.Config c : list) {
                owner.config.put(c.key, c.value);
            }
        }
    }
}
