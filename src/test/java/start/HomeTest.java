package start;

import android.app.Dialog;
import android.widget.ProgressBar;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.dialog.MmwUpdateFrameApkDialog;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The jobs of the home screens, from the start. Each job is a fresh install: its own Robolectric
 * sandbox (a distinct instrumentedPackages names one), so no singleton of the app outlives a job.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** To the login page as a first start goes. */
    private static Start toLogin() throws Exception {
        Start phone = Start.boot(Files.createTempDirectory("cloud").toFile());
        phone.click("tv_sure");
        phone.click("tv_sure");
        phone.swipe("loading_viewPage", true);
        phone.swipe("loading_viewPage", true);
        phone.click("guide_login");
        phone.waitFor(3000);
        return phone;
    }

    /** Signed in on the home page with a new account. */
    private static Start home(String user) throws Exception {
        Start phone = toLogin();
        Start.account(user, "secret123");
        phone.signIn(user, "secret123");
        return phone;
    }

    @Test
    @Config(instrumentedPackages = "fresh.update")
    public void apkSelfUpdate() throws Exception {
        // the platform's release of the app is a forced update
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/standin/catalogue.json")), StandardCharsets.UTF_8);
        File forced = Files.createTempFile("catalogue", ".json").toFile();
        Files.write(forced.toPath(), catalogue.replace("\"baseFrameworkEnforceUpdate\": \"0\"", "\"baseFrameworkEnforceUpdate\": \"1\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("platform.catalogue", forced.getPath());
        Start phone = home("13800000002");
        System.clearProperty("platform.catalogue");
        assertTrue(phone.screen(), phone.screen().contains("dialog MmwUpdateDialog"));
        assertTrue(phone.screen(), phone.screen().contains("Fixes known issues"));
        phone.click("dialog_add_device_cancel"); // "Exit"
        assertTrue(phone.ended());

        phone.launch();
        phone.waitFor(3000);
        assertTrue(phone.screen(), phone.screen().contains("dialog MmwUpdateDialog"));
        phone.click("dialog_add_device_sure");
        assertTrue(phone.screen(), phone.screen().contains("dialog DownLoadTipDialog")); // on mobile data
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            phone.click("dialog_add_device_sure");
            phone.waitFor(2000);
        } finally {
            System.setOut(out);
        }
        ProgressBar progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MmwUpdateFrameApkDialog) {
                progress = dialog.findViewById(R.id.progressDownLoadApk);
            }
        }
        assertEquals(100, progress.getProgress());
        assertTrue(new File(MmwFileFormatConsts.HOME_PATH + "apk/house.apk").length() > 0);
        assertTrue(printed.toString(), printed.toString().contains("act=android.intent.action.VIEW") && printed.toString().contains("application/vnd.android.package-archive"));
        assertFalse(phone.ended());
    }

    @Test
    public void agreementAndPrivacyPages() throws Exception {
        Start phone = toLogin();
        phone.click("service_agreement_tv");
        assertTrue(phone.screen(), phone.screen().contains("H5/agreement/service.html"));
        phone.back();
        phone.waitFor(400); // a tap within 300 ms of the last counts as a double tap
        phone.click("service_private_tv");
        assertTrue(phone.screen(), phone.screen().contains("H5/agreement/privacy.html"));
    }
}
