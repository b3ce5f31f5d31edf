/*
 * Runs AirManager's login, provisioning and device-page commands against the cloud that
 * MojiCloud.start starts, with a StandInDevice of model 676 as the monitor. A login with code 10
 * triggers airSmartConfig from the callback, and activation then reports the monitor's MAC, which
 * the page commands are built from. The callbacks store their results in volatile fields because
 * they may run on threads other than the test thread, which polls them through MojiCloud.await.
 */
package com.lanvirel.android.air;

import static org.junit.Assert.assertEquals;

import com.dradenix.airnut.sdk.MojiCloud;
import com.lanvirel.android.callback.AirDataIReceiver;
import com.lanvirel.android.callback.AirIReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInDevice;

/**
 * AirManager as the app drives it: provisioning as SmartConfigManager does it (models 676/683), and
 * the device page's "airFruit" commands, which come from the page's JavaScript thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AirManagerTest implements AirIReceiver, AirDataIReceiver {

    private final AirManager airManager = AirManager.getInstance();
    /**
     * Each field holds "code text" or the raw page JSON, and stays null until its callback runs.
     */
    private volatile String login;
    private volatile String activated;
    private volatile String pageData;
    private StandInDevice monitor;

    @Before
    public void setUp() throws Exception {
        MojiCloud.start();
        airManager.setOnIReceiver(this);
        airManager.setAirDataiReceiver(this);
        // Closed in tearDown after each test.
        monitor = new StandInDevice("676", null);
    }

    @After
    public void tearDown() {
        monitor.close();
    }

    @Override
    public void loginOnReceiver(int code, String error, String deviceId) {
        login = code + " " + error;
        if (code == 10) {
            // SmartConfigManager resumes the configuration once logged in
            airManager.airSmartConfig("home", "secret", 39.9f, 116.4f, "676");
        }
    }

    @Override
    public void activateAirOnReceiver(int code, String error, String deviceId) {
        activated = code + " " + deviceId;
    }

    @Override
    public void airOnReceiver(String ioTData) {
        pageData = ioTData;
    }

    @Test
    public void loginAndProvisionAMonitor() throws Exception {
        airManager.login("YOUR_AIR_ACCOUNT", "YOUR_AIR_PASSWORD");
        MojiCloud.await(() -> activated != null);
        assertEquals("10 success", login);
        // Activation reports code 1 with the monitor's MAC without colons, and the monitor got the
        // password passed to airSmartConfig.
        assertEquals("1 " + monitor.mac.replace(":", ""), activated);
        assertEquals("secret", monitor.password);
    }

    @Test
    public void devicePageReadsTheMonitorAndSetsItsVolume() throws Exception {
        airManager.login("YOUR_AIR_ACCOUNT", "YOUR_AIR_PASSWORD");
        MojiCloud.await(() -> activated != null);
        // Skips the "1 " before the MAC.
        String mac = activated.substring(2);
        // the platform keeps the MAC in its own form
        String pageMac = mac.replaceAll("(..)(?!$)", "$1:").toLowerCase();

        JSONObject value = page("getAirFruitData", "{\"mac\":\"" + pageMac + "\"}");
        assertEquals(1, value.getInt("errorCode"));
        assertEquals(mac, value.getJSONObject("data").getString("mac"));

        assertEquals(1, page("setAirFruitVolumeSize", "{\"mac\":\"" + pageMac + "\",\"volume\":3}").getInt("errorCode"));
        JSONObject refused = page("setAirFruitVolumeSize", "{\"mac\":\"" + pageMac + "\",\"volume\":300}");
        // Volume 300 is refused with errorCode 0, while volume 3 above is accepted with 1.
        assertEquals(0, refused.getInt("errorCode"));
        assertEquals("volume must be 0 to 100", refused.getString("errorMessage"));
    }

    /** Sends a command as the page does, from another thread, and gives the value of its answer. */
    private JSONObject page(String function, String params) throws Exception {
        // Cleared so the wait below sees only this command's answer.
        pageData = null;
        String json = "{\"code\":\"airFruit\",\"data\":{\"function\":\"" + function + "\",\"params\":" + params + "}}";
        Thread js = new Thread(() -> airManager.controlAirFrult(json));
        js.start();
        // Joining makes sure controlAirFrult has returned before the wait for the answer starts.
        js.join();
        MojiCloud.await(() -> pageData != null);
        JSONObject data = new JSONObject(pageData).getJSONObject("data");
        // The answer names the called function with "Res" appended.
        assertEquals(function + "Res", data.getString("function"));
        return data.getJSONObject("value");
    }
}
