package com.obsalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Push as the screens drive JPushManager: the main screen binds the cu id as alias, the page's
 * allowPushMsg stops and starts push, logout removes the alias; against the JPush stand-in, whose
 * push(...) is the server sending to an alias.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private JPushManager manager;
    private String result;

    @Before
    public void setUp() {
        // The singleton is cleared so that alias and stop state from an earlier test do not carry
        // over.
        JPushManager.instance = null;
        manager = JPushManager.getInstance(app);
        manager.init();
        // Holds the last callback, e.g. "2:0" for a set alias with code 0 and "3:0" for a removed
        // one.
        manager.setOnReceiver((sequence, code, bean) -> result = bean.action + ":" + code);
    }

    private boolean push() {
        return JPushInterface.push(app, "1001", "title", "hello", "{}");
    }

    @Test
    public void aliasAndPushFollowTheSession() {
        manager.setAlias("1001");
        // Idling for zero time runs the callbacks already queued on the main looper.
        idle(Duration.ZERO);
        assertEquals("2:0", result);
        assertTrue(push());

        manager.stopPush();
        assertTrue(manager.isPushStopped());
        assertFalse(push());
        manager.startPush();
        assertFalse(manager.isPushStopped());
        assertTrue(push());

        manager.removeAlias();
        idle(Duration.ZERO);
        assertEquals("3:0", result);
        assertFalse(push());
    }

    @Test
    public void aliasTimedOutIsRetriedUnlessLoggedOutMeanwhile() {
        // The next alias call fails with 6002. By the test's name this is a timeout: the alias is
        // not set at once, and the retry set up within a minute binds it.
        JPushInterface.failNext(6002);
        manager.setAlias("1001");
        idle(Duration.ZERO);
        assertFalse(push());
        idle(Duration.ofMinutes(1));
        assertTrue(push());

        JPushInterface.failNext(6002);
        manager.setAlias("1002");
        idle(Duration.ZERO);
        // Removing the alias before the pending retry fires must cancel it, so after the minute
        // neither alias receives pushes.
        manager.removeAlias();
        idle(Duration.ofMinutes(1));
        assertFalse(JPushInterface.push(app, "1002", "title", "hello", "{}"));
        assertFalse(push());
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
