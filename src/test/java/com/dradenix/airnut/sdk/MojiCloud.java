package com.dradenix.airnut.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.android.miot.webservice.PlatformCloud;

import standin.CloudStandIn;

/** The cloud stand-in for the air-monitor tests, and a wait on the main looper. */
public final class MojiCloud {

    private static CloudStandIn cloud;

    /** Starts the stand-in once (the SDK reads its addresses once) and points the settings at it. */
    public static synchronized void start() throws IOException {
        if (cloud == null) {
            cloud = PlatformCloud.start();
            for (String name : new String[]{"moji.has.url", "moji.ugc.url", "moji.lbs.url", "moji.data.url"}) {
                System.setProperty(name, cloud.url() + "/moji");
            }
        }
    }

    /** Runs the main looper, letting time pass, until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("no answer", done.getAsBoolean());
    }
}
