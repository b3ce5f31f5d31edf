/*
 * Runs DeviceTask on a serial and checks two things: what it leaves in EzOpenManager's static
 * mEZDeviceInfo and mCameraInfo, and which message codes it posts to a main-looper handler. setUp
 * clears both static fields, because they would otherwise carry over from the previous test, then
 * adds one online camera under token-task.
 */
package com.lanvirel.android.ezopen.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvirel.android.ezopen.sdk.EzCommonOpenSDK;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.videogo.sim.SimCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTaskTest {

    private final List<Integer> messages = new ArrayList<>();
    /**
     * Records each message's what; under Robolectric these are delivered only when the main looper
     * is idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void setUp() throws Exception {
        EzOpenManager.getInstance().init(RuntimeEnvironment.getApplication());
        EzOpenManager.getInstance().setAccToken("token-task");
        EzOpenManager.mEZDeviceInfo = null;
        EzOpenManager.mCameraInfo = null;
        SimCloud.install("C300000001", "ABCDEF").online = true;
        EzCommonOpenSDK.getInstance().addDevice("C300000001", "ABCDEF");
    }

    private void run(String serial) throws Exception {
        DeviceTask task = new DeviceTask(handler);
        // get() blocks until the task's work ends, and idling the main looper then delivers what
        // it posted; without the idle the list would still be empty.
        task.execute(serial).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cachesTheDeviceInfoAndSends202() throws Exception {
        run("C300000001");
        assertEquals(1, EzOpenManager.mEZDeviceInfo.getStatus());
        assertEquals("C300000001", EzOpenManager.mCameraInfo.getDeviceSerial());
        assertEquals(1, messages.size());
        // Exactly one message, 202, follows a successful query.
        assertTrue(messages.contains(202));
    }

    @Test
    public void aFailedQueryKeepsNothingAndSendsNothing() throws Exception {
        // This serial was never installed, so the query fails, both static fields stay null and no
        // message is sent.
        run("C399999999");
        assertNull(EzOpenManager.mEZDeviceInfo);
        assertTrue(messages.isEmpty());
    }
}
