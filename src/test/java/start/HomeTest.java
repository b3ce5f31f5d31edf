package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** The jobs of the home screens, from the start. */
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

    @Test
    public void agreementAndPrivacyPages() throws Exception {
        Start phone = toLogin();
        phone.click("service_agreement_tv");
        System.out.println(phone.screen());
        assertTrue(phone.screen(), phone.screen().contains("H5/agreement/service.html"));
        phone.back();
        phone.click("service_private_tv");
        assertTrue(phone.screen(), phone.screen().contains("H5/agreement/privacy.html"));
    }
}
