package com.lanvirel.android.smarthome.house.smart360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import com.android.miot.webservice.PlatformCloud;

import standin.CloudStandIn;

/**
 * The Smart360 voice box as the app handles it: its user is registered and logged in with the
 * phone number, and the box bound (as provisioning does), configured and unbound, each step
 * reading the Smart360 servers' answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartHelperTest {

    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = PlatformCloud.start();
        System.setProperty("smart360.user.url", cloud.url() + "/smart360/appUser/");
        System.setProperty("smart360.device.url", cloud.url() + "/smart360/DeviceServer/app");
    }

    @Test
    public void registerLogInBindConfigureUnbind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        final SmartHelper helper = SmartHelper.getInstance();
        final String phone = "13800000001";

        // not registered yet: the server's 0006 is kept as "6"
        assertEquals(6, helper.smartLogin(phone));
        assertEquals("6", helper.getUserId(phone));
        assertEquals(0, helper.smartRegirster(phone));
        final String userId = helper.getUserId(phone);
        assertTrue(userId, userId.matches("[0-9]{2,}"));
        SharedPreferencesUtil.getInstance(app).getEditor().remove(phone).commit();
        assertEquals(0, helper.smartLogin(phone));
        assertEquals(userId, helper.getUserId(phone));

        assertEquals(0, helper.smartAddDevice("SN0001", userId, phone));
        // another user's box is not bound
        assertEquals(-2, helper.smartAddDevice("SN0001", "1", "13900000000"));

        assertEquals(0, helper.smartSetDevice("SN0001", "Kitchen", "小智", "home"));
        final File state = new File(cloud.dataDir(), "smart360.json");
        assertTrue(new String(Files.readAllBytes(state.toPath()), "UTF-8").contains("\"nickName\":\"Kitchen\""));
        // a box that is not bound takes no settings
        assertEquals(-2, helper.smartSetDevice("SN0009", "Hall", "小智", "home"));

        assertEquals(3, helper.smartDeleteDevice("SN0001", "1", "13900000000"));
        assertEquals(0, helper.smartDeleteDevice("SN0001", userId, phone));
    }
}
