package start;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.entity.PushBean;
import com.lanvirel.android.smarthome.house.recriver.MyMessageReceiver;
import com.lanvirel.android.smarthome.house.util.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The job "first start", from the start. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void agreementPermissionsGuideThenMain() throws Exception {
        Start phone = Start.boot(Files.createTempDirectory("cloud").toFile());
        assertTrue(phone.screen(), phone.screen().contains("dialog UserAgreementDialog"));
        phone.click("tv_cancle");
        // Cancelling the agreement calls System.exit, which Start's exit guard turns into an ended
        // app with no screens left.
        assertTrue(phone.ended());

        // launch clears the ended flag and, with no screen open, starts the launcher activity
        // again, keeping what the app stored.
        phone.launch();
        phone.click("tv_sure");
        assertTrue(phone.screen(), phone.screen().contains("dialog UserPermissionsDialog"));
        phone.click("tv_sure");
        Activity welcome = phone.top();
        // Start grants every runtime permission the app asks for, so the camera permission is
        // granted here.
        assertEquals(PackageManager.PERMISSION_GRANTED, welcome.checkSelfPermission("android.permission.CAMERA"));
        assertTrue(phone.screen(), phone.screen().contains("page 1/3"));
        phone.swipe("loading_viewPage", true);
        // Start prints an ImageView's drawable resource name in brackets, which identifies the
        // second guide page.
        assertTrue(phone.screen(), phone.screen().contains("view_guide_2  ImageView  \"[guide_check]"));
        phone.swipe("loading_viewPage", true);
        phone.click("guide_login");
        assertTrue(phone.top() instanceof MmwMainActivity);
        assertTrue(welcome.isDestroyed());

        // a push opened while the app is not running waits for the next start
        phone.back();
        assertTrue(phone.ended());
        new MyMessageReceiver().onNotificationOpened(RuntimeEnvironment.getApplication(), "Alarm", "Door open", "{\"puId\":\"7\"}");
        phone.launch();
        // The agreement was accepted and stored on the first start, so this start shows no dialog.
        assertFalse(phone.screen(), phone.screen().contains("dialog"));
        Activity main = phone.top();
        assertTrue(phone.screen(), main instanceof MmwMainActivity);
        assertEquals("Door open", main.getIntent().getStringExtra("content"));
        assertEquals("{\"puId\":\"7\"}", main.getIntent().getStringExtra("parmas"));
        // The held push is removed from the cache once it has been delivered.
        assertNull(ACache.get(main).getAsObject(PushBean.PUSH_KEY));
    }

    /**
     * Its own instrumentedPackages value gives this job a separate sandbox, so no app singleton
     * carries over from the first job.
     */
    @Test
    @Config(instrumentedPackages = "fresh.skip")
    public void permissionsSkippedHomeFromTheAppsPages() throws Exception {
        Start phone = Start.boot(Files.createTempDirectory("cloud").toFile());
        phone.click("tv_sure");
        phone.click("tv_cancle"); // Skip: no storage permission
        phone.swipe("loading_viewPage", true);
        phone.swipe("loading_viewPage", true);
        phone.click("guide_login");
        phone.waitFor(3000);
        Start.account("13800000011", "secret11");
        phone.signIn("13800000011", "secret11");
        assertTrue(phone.screen(), phone.top() instanceof MmwMainActivity
                && phone.screen().contains("file:///android_asset/H5/framework/test.html") && !phone.screen().contains("Loading"));
    }
}
