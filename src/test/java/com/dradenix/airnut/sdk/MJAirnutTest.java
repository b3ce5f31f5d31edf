/*
 * Exercises MJAirnut's calls against a local cloud, turning each listener-based call into a value
 * with call: the call gets a Got, the cloud helper's await polls until a callback has stored
 * something, and the test compares it with "ok", a result or an ErrorType. Most tests first run
 * activate, which logs in, creates a device in setup mode and checks the SDK saved it to
 * AccountKeeper's station list. Devices made by activate are closed after each test.
 */
package com.dradenix.airnut.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.airnut.sdk.bean.Alarm;
import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.CheckTimeResp;
import com.dradenix.airnut.sdk.http.ClockResp;
import com.dradenix.airnut.sdk.logic.AirnutType;
import com.dradenix.airnut.sdk.logic.ErrorType;
import com.dradenix.airnut.sdk.logic.OnActivateListener;
import com.dradenix.airnut.sdk.logic.OnAirnutDataRequestListener;
import com.dradenix.airnut.sdk.logic.OnAlarmClockGetListener;
import com.dradenix.airnut.sdk.logic.OnAlarmClockSetListener;
import com.dradenix.airnut.sdk.logic.OnDetectIntervalGetListener;
import com.dradenix.airnut.sdk.logic.OnDetectIntervalSetListener;
import com.dradenix.airnut.sdk.logic.OnDetectListener;
import com.dradenix.airnut.sdk.logic.OnLoginListener;
import com.dradenix.airnut.sdk.logic.OnOfflineListener;
import com.dradenix.airnut.sdk.logic.OnRemoveListener;
import com.dradenix.airnut.sdk.logic.OnVoiceListener;
import com.dradenix.airnut.sdk.logic.OnVolumeListener;
import com.dradenix.airnut.sdk.utils.AccountKeeper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInDevice;

/** The SDK's calls against the cloud stand-in, each answered through its listener. */
@RunWith(RobolectricTestRunner.class)
public class MJAirnutTest {

    private MJAirnut airnut;
    /**
     * Each activate adds its device here, so tearDown closes all of them.
     */
    private final List<StandInDevice> monitors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MojiCloud.start();
        airnut = new MJAirnut(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (StandInDevice monitor : monitors) {
            monitor.close();
        }
    }

    @Test
    public void loginRefusedThenAccepted() throws Exception {
        // A wrong password reports ERROR_LOGIN_FAILED and leaves isLogin false.
        assertEquals(ErrorType.ERROR_LOGIN_FAILED, call(g -> airnut.login("YOUR_AIR_ACCOUNT", "wrong", g)));
        assertFalse(airnut.isLogin());
        assertEquals("ok", call(g -> airnut.login("YOUR_AIR_ACCOUNT", "YOUR_AIR_PASSWORD", g)));
        assertTrue(airnut.isLogin());
    }

    @Test
    public void activateAndRemove() throws Exception {
        String mac = activate(AirnutType.AIRNUT_TWO);
        assertTrue(airnut.isActivate(mac));
        // removeAirnut clears the local activated state for that MAC.
        assertEquals("ok", call(g -> airnut.removeAirnut(mac, g)));
        assertFalse(airnut.isActivate(mac));
        // no monitor in setup mode takes the Wi-Fi
        assertEquals(ErrorType.ERROR_ACTIVATE_FAILED,
                call(g -> airnut.activate("home", "secret", 39.9f, 116.4f, AirnutType.AIRNUT_TWO, g)));
        // without a location the cloud finds no city
        assertEquals(ErrorType.ERROR_LOCATION_FAILED,
                call(g -> airnut.activate("home", "secret", 0, 0, AirnutType.AIRNUT_TWO, g)));
    }

    @Test
    public void airDataOfTheMonitor() throws Exception {
        String mac = activate(AirnutType.AIRNUT_TWO);
        JSONObject data = new JSONObject((String) call(g -> airnut.dataRequest(mac, g)));
        assertEquals(mac, data.getString("mac"));
        // Only positive readings are checked, not particular values.
        assertTrue(data.getInt("pm25") > 0 && data.getInt("co2") > 0);
    }

    @Test
    public void detectNowTakesANewReading() throws Exception {
        String mac = activate(AirnutType.AIRNUT_ONE_S);
        // detectTime is read before and after detect; the new reading must be later.
        long before = new JSONObject((String) call(g -> airnut.dataRequest(mac, g))).getLong("detectTime");
        assertEquals("ok", call(g -> airnut.detect(mac, g)));
        long after = new JSONObject((String) call(g -> airnut.dataRequest(mac, g))).getLong("detectTime");
        assertTrue(after > before);
    }

    @Test
    public void voiceReportIsRefusedWithTheSoundOff() throws Exception {
        String mac = activate(AirnutType.AIRNUT_TWO);
        assertEquals("ok", call(g -> airnut.playVoice(mac, g)));
        // Volume 0 turns the sound off, so the next playVoice is refused.
        assertEquals("ok", call(g -> airnut.setVolume(mac, 0, g)));
        assertEquals(ErrorType.ERROR_PLAY_VOICE_FAILED, call(g -> airnut.playVoice(mac, g)));
    }

    @Test
    public void volumeIsKeptOrRefusedWithTheCloudsReason() throws Exception {
        String mac = activate(AirnutType.AIRNUT_TWO);
        assertEquals("ok", call(g -> airnut.setVolume(mac, 7, g)));
        // A successful volume is stored in AccountKeeper as a string under the station's id.
        assertEquals("7", AccountKeeper.getStationVolume(Integer.toString(station(mac).id)));
        assertEquals(ErrorType.ERROR_VOLUME_SET_FAILED, call(g -> airnut.setVolume(mac, 200, g)));
        // After the refusal the shared ErrorType constant's info holds the cloud's reason.
        assertEquals("volume must be 0 to 100", ErrorType.ERROR_VOLUME_SET_FAILED.getErrorInfo());
    }

    @Test
    public void detectIntervalSetAndRead() throws Exception {
        String mac = activate(AirnutType.AIRNUT_TWO);
        // The interval values are passed as strings; an interval of "0" is refused.
        assertEquals("ok", call(g -> airnut.detectIntervalSet(mac, "20", "45", "23", "7", g)));
        CheckTimeResp resp = (CheckTimeResp) call(g -> airnut.detectIntervalRequest(mac, g));
        assertEquals("20 45 23 7", resp.check_time.time + " " + resp.check_time.night_time + " "
                + resp.check_time.night_start + " " + resp.check_time.night_length);
        assertEquals(ErrorType.ERROR_TIME_INTERVAL_FAILED, call(g -> airnut.detectIntervalSet(mac, "0", "45", "23", "7", g)));
    }

    @Test
    public void alarmsSetAndRead() throws Exception {
        String mac = activate(AirnutType.AIRNUT_TWO);
        // An empty alarm list is refused as a parameter error before anything is stored.
        assertEquals(ErrorType.ERROR_VOICE_ALARM_PARAM_ERROR,
                call(g -> airnut.setVoiceAlarmList(mac, Collections.<Alarm>emptyList(), g)));
        List<Alarm> alarms = Arrays.asList(alarm(450, 1), alarm(1290, 0));
        assertEquals("ok", call(g -> airnut.setVoiceAlarmList(mac, alarms, g)));
        ClockResp resp = (ClockResp) call(g -> airnut.getVoiceAlarmList(mac, g));
        // Both alarms come back in the order they were set.
        assertEquals(2, resp.al.size());
        assertEquals(1290, resp.al.get(1).t);
        assertEquals(0, resp.al.get(1).p);
    }

    @Test
    public void offlineStatus() throws Exception {
        String mac = activate(AirnutType.AIRNUT_TWO);
        // The offline flag arrives as a Boolean, so it is compared with false.
        assertEquals(false, call(g -> airnut.isAirnutOffline(mac, g)));
    }

    @Test
    public void cloudRefusingAStationItDoesNotKnow() throws Exception {
        // activate is still needed here to log in.
        activate(AirnutType.AIRNUT_TWO);
        InnerStation gone = new InnerStation();
        gone.id = 99999;
        gone.mac = "000000000001";
        gone.type = AirnutType.AIRNUT_TWO.getValue();
        // Replaces the saved station list with a station the cloud does not know.
        AccountKeeper.getInstance().saveAirnutList(Collections.singletonList(gone));
        // Both the data request and detect on that station are refused.
        assertEquals(ErrorType.ERROR_DATA_REQUEST_FAILED, call(g -> airnut.dataRequest(gone.mac, g)));
        assertEquals(ErrorType.ERROR_DETECT_FAILED, call(g -> airnut.detect(gone.mac, g)));
    }

    /** Logs in with the app's shared account and activates a monitor put in setup mode; its MAC. */
    private String activate(AirnutType type) throws Exception {
        // Created before activation so it can take the Wi-Fi that activate sends.
        StandInDevice monitor = new StandInDevice("676", null);
        monitors.add(monitor);
        assertEquals("ok", call(g -> airnut.login("YOUR_AIR_ACCOUNT", "YOUR_AIR_PASSWORD", g)));
        assertEquals(type.getName(), call(g -> airnut.activate("home", "secret", 39.9f, 116.4f, type, g)));
        // The device received the SSID that activate sent.
        assertEquals("home", monitor.ssid);
        List<InnerStation> stations = AccountKeeper.getInstance().getAirnutList();
        // The SDK saves the MAC without colons, and the newest station is last in the list.
        assertEquals(monitor.mac.replace(":", ""), stations.get(stations.size() - 1).mac);
        return stations.get(stations.size() - 1).mac;
    }

    private static InnerStation station(String mac) {
        for (InnerStation s : AccountKeeper.getInstance().getAirnutList()) {
            if (s.mac.equals(mac)) {
                return s;
            }
        }
        // Returns null when no saved station has that MAC.
        return null;
    }

    /**
     * Only the time and power flag vary; l and il are always set to 127 and 1.
     */
    private static Alarm alarm(int t, int power) {
        Alarm a = new Alarm();
        a.t = t;
        a.l = 127;
        a.il = 1;
        a.p = power;
        return a;
    }

    interface Call {
        void run(Got g);
    }

    /** Makes the call and waits for what its listener gets. */
    private static Object call(Call call) throws Exception {
        // A fresh Got per call, so a value left by an earlier call cannot end the wait.
        Got g = new Got();
        call.run(g);
        // Waits until a callback stores a value; a callback that stored null would never end the
        // wait.
        MojiCloud.await(() -> g.value != null);
        return g.value;
    }

    /** Every listener of the SDK: a success gives "ok" or its value, a failure its ErrorType. */
    static class Got implements OnLoginListener, OnActivateListener, OnRemoveListener, OnAirnutDataRequestListener,
            OnDetectListener, OnVoiceListener, OnVolumeListener, OnDetectIntervalGetListener,
            OnDetectIntervalSetListener, OnAlarmClockGetListener, OnAlarmClockSetListener, OnOfflineListener {
        /**
         * volatile because callbacks write it on another thread while await reads it.
         */
        volatile Object value;

        public void loginSuccess() { value = "ok"; }
        public void loginFailed(ErrorType e) { value = e; }
        public void activateSuccess(String name) { value = name; }
        public void activateFailed(ErrorType e) { value = e; }
        public void removeSuccess() { value = "ok"; }
        public void removeFailed(ErrorType e) { value = e; }
        public void dataRequestSuccess(String result) { value = result; }
        public void dataRequestFailed(ErrorType e) { value = e; }
        public void detectSuccess() { value = "ok"; }
        public void detectFailed(ErrorType e) { value = e; }
        public void playVoiceSuccess() { value = "ok"; }
        public void playVoiceFailed(ErrorType e) { value = e; }
        public void setVolumeSuccess() { value = "ok"; }
        public void setVolumeFailed(ErrorType e) { value = e; }
        public void timeCheckSuccess(CheckTimeResp resp) { value = resp; }
        public void timeCheckFailed(ErrorType e) { value = e; }
        public void timeSetSuccess() { value = "ok"; }
        public void timeSetFailed(ErrorType e) { value = e; }
        public void alarmClockGetSuccess(ClockResp resp) { value = resp; }
        public void alarmClockGetFailed(ErrorType e) { value = e; }
        public void alarmClockSetSuccess() { value = "ok"; }
        public void alarmClockSetFailed(ErrorType e) { value = e; }
        public void onOfflineSuccess(boolean offline) { value = offline; }
        public void onOfflineFailed(ErrorType e) { value = e; }
    }
}
