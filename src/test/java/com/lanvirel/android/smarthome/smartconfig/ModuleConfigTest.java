/*
 * Drives MiotNewHF_SmartConfig, MiotNewTSmartConfig and MiotSmartVoiceConfig against a
 * StandInDevice and records their callbacks in a Phone.Results. The HF and T runs take the
 * network, the STEPS script and a code whose ninth character picks the mode. The device first gets
 * the network, then each step's content with its port and mac added. Timeouts are reached by
 * advancing the main looper's clock 91 seconds instead of waiting. tearDown calls onDestory on all
 * three after every test.
 */
package com.lanvirel.android.smarthome.smartconfig;

import static com.lanvirel.android.smarthome.smartconfig.Phone.app;
import static com.lanvirel.android.smarthome.smartconfig.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInDevice;

/** Modes where the device joins the router itself: HF SmartLink ("3"), T-smartconfig ("1/2/4"), QR/voice (655). */
@RunWith(RobolectricTestRunner.class)
public class ModuleConfigTest {
    /**
     * Two steps, each with its content and the CodeName of the ack that ends it; the second also
     * names a required result "1". The content's trailing ";" does not reach the device: in its
     * place the device gets "&port=64535&Mac=" plus its mac, as the assertions below show.
     */
    static final String STEPS = "[{\"index\":\"1\",\"content\":\"CodeName=SetPlatform&Url=127.0.0.1;\",\"contentAck_CodeName\":\"SetPlatformAck\"},"
            + "{\"index\":\"2\",\"content\":\"CodeName=SetWifi;\",\"contentAck_CodeName\":\"SetWifiAck\",\"contentAck_result\":\"1\"}]";
    private final Phone.Results results = new Phone.Results();

    @After
    public void tearDown() {
        MiotNewHF_SmartConfig.getInstance(app()).onDestory();
        MiotNewTSmartConfig.getInstance(app()).onDestory();
        MiotSmartVoiceConfig.getInstance().onDestory();
    }

    /**
     * Returns "" when no step was sent, so a test can assert that none was.
     */
    private static String firstStep(StandInDevice device) {
        for (String m : device.received) if (m.startsWith("CodeName=Set")) return m;
        return "";
    }

    @Test
    public void hfSmartLinkStepsOverTcpThenACancelledRunIsRetriedFromTheFirstStep() throws Exception {
        MiotNewHF_SmartConfig hf = MiotNewHF_SmartConfig.getInstance(app());
        hf.setmSmartConfigReceiver(results);
        try (StandInDevice device = new StandInDevice()) {
            device.stepsOverTcpOnly = true;
            // The device never acks SetWifi, so the first run stalls after step two and is
            // destroyed. The second run, on a fresh device, must start again from SetPlatform.
            device.ignore = "SetWifi";
            hf.startSmartConfig("Home", "secret", STEPS, "00120034301", "1", "");
            waitFor(() -> device.received.contains("CodeName=SetWifi&port=64535&Mac=" + StandInDevice.MAC), 10000);
            hf.onDestory();
        }
        try (StandInDevice device = new StandInDevice()) {
            device.stepsOverTcpOnly = true;
            hf.startSmartConfig("Home", "secret", STEPS, "00120034301", "1", "");
            waitFor(results.has(1, "success"), 10000);
            Map<String, Object> result = results.find(1, "success");
            assertEquals(StandInDevice.MAC, result.get("mac"));
            // 34 is the model field of the code, characters 4–8 ("0034").
            assertEquals("34", result.get("model"));
            assertEquals("CodeName=SetPlatform&Url=127.0.0.1&port=64535&Mac=" + StandInDevice.MAC, firstStep(device));
            assertTrue(device.received.get(0).startsWith("CodeName=SmartLink&ssid=Home&pwd=secret"));
        }
    }

    @Test
    public void tSmartConfigSendsTheNetworkThenTheSteps() throws Exception {
        MiotNewTSmartConfig t = MiotNewTSmartConfig.getInstance(app());
        t.setmSmartConfigReceiver(results);
        try (StandInDevice device = new StandInDevice()) {
            t.startSmartConfig("Home", "secret", STEPS, "00120034401", "1", "");
            waitFor(results.has(1, "success"), 10000);
            assertEquals(StandInDevice.MAC, results.find(1, "success").get("mac"));
            assertEquals("34", results.find(1, "success").get("model"));
            // The network goes out alone before any step.
            assertEquals("CodeName=SmartConfig&ssid=Home&pwd=secret", device.received.get(0));
            assertEquals("CodeName=SetPlatform&Url=127.0.0.1&port=64535&Mac=" + StandInDevice.MAC, firstStep(device));
        }
    }

    @Test
    public void tSmartConfigWithoutAnAnswerTimesOut() throws Exception {
        MiotNewTSmartConfig t = MiotNewTSmartConfig.getInstance(app());
        t.setmSmartConfigReceiver(results);
        try (StandInDevice device = new StandInDevice()) {
            device.silent = true;
            t.startSmartConfig("Home", "secret", STEPS, "00120034201", "1", "");
            waitFor(() -> device.received.size() > 0, 5000);
            // Advances the main looper's clock past the timeout without waiting in real time; code
            // 12010 reports it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
            assertNotNull(results.find(12010, "timeOut"));
            // With mode character "2" the device is first sent an Elian message rather than
            // SmartConfig.
            assertTrue(device.received.get(0).startsWith("CodeName=Elian&ssid=Home&pwd=secret"));
        }
    }

    @Test
    public void tSmartConfigRefusesAnotherModel() throws Exception {
        MiotNewTSmartConfig t = MiotNewTSmartConfig.getInstance(app());
        t.setmSmartConfigReceiver(results);
        // a socket (kind 1) answers the broadcast for a module (kind 12)
        try (StandInDevice device = new StandInDevice("12", StandInDevice.MAC)) {
            t.startSmartConfig("Home", "secret", STEPS, "00120034401", "1", "");
            // The mismatch is reported as a toast with code 40. No step is sent, and the run still
            // ends in timeout 14040.
            waitFor(results.has(40, "toast"), 5000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
            assertEquals("", firstStep(device));
            assertNotNull(results.find(14040, "timeOut"));
        }
    }

    @Test
    public void voiceModeHandsOnTheDevicesAnswer() throws Exception {
        final List<String> answers = new CopyOnWriteArrayList<>();
        MiotSmartVoiceConfig.getInstance().setSmartVoiceIReceiver(answers::add);
        MiotSmartVoiceConfig.getInstance().init(app());
        try (StandInDevice device = new StandInDevice()) {
            device.tell("CodeName=SmartConnected&mac=" + StandInDevice.MAC);
            // Only the JSON answer is passed on: the SmartConnected line yields nothing, which the
            // size check of 1 confirms.
            device.tell("{\"resultCode\":\"1\",\"data\":{\"userId\":\"eyJjdUlkIjoiNyJ9\",\"mac\":\"" + StandInDevice.MAC + "\"}}");
            waitFor(() -> !answers.isEmpty(), 5000);
            JSONObject data = new JSONObject(answers.get(0)).getJSONObject("data");
            assertEquals(StandInDevice.MAC, data.getString("mac"));
            assertEquals("eyJjdUlkIjoiNyJ9", data.getString("userId"));
            assertEquals(1, answers.size());
        }
    }
}
