/*
 * Drives CameraPresenter with a real CameraModel and a FakeView that records each View callback
 * under a key, covering the live view, settings and playback calls. setUp starts PlatformCloud,
 * points the ezviz.api.url property at its /ezviz path and adds an online camera under token-cam.
 * It also sets EZRealPlayActivity.serialNo, the static serial the presenter's calls act on, since
 * none of them take one. Answers come back on the main looper, so result() idles it until the
 * callback's key appears, failing after 10 s. result() then removes the entry so the next call's
 * answer is read fresh. bindCamera and platform() build platform requests through PlatformManager.
 */
package com.lanvirel.android.smarthome.house.hkipc.camera;

import android.os.Looper;

import com.android.miot.webservice.PlatformCloud;
import com.android.miot.webservice.PlatformManager;
import com.lanvirel.android.ezopen.sdk.EzCommonOpenSDK;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.smarthome.house.hkipc.DeviceRecordUtils;
import com.lanvirel.android.smarthome.house.hkipc.EZRealPlayActivity;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.sim.SimCamera;
import com.videogo.sim.SimCloud;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.CloudStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CameraPresenter over CameraModel as the live view, playback and settings screens call it: the
 * SDK stand-in's cameras, the platform stand-in for the verify code, the cloud stand-in's /ezviz
 * for the privacy shade; each answer read at the View callback the screens implement.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPresenterTest {

    /** 12 hex digits: the platform keeps the camera's serial as its mac */
    private static final String SERIAL = "C0A1B2C3D4E5";

    private final FakeView view = new FakeView();
    private final CameraPresenter presenter = new CameraPresenter();
    /**
     * The installed camera, whose fields are read to see each call's effect and set to script
     * offline or SD card states.
     */
    private SimCamera camera;

    @Before
    public void setUp() throws Exception {
        CloudStandIn cloud = PlatformCloud.start();
        // Set before init, so the address is in place for the shade calls.
        System.setProperty("ezviz.api.url", cloud.url() + "/ezviz");
        EzOpenManager.getInstance().init(RuntimeEnvironment.getApplication());
        EzOpenManager.getInstance().setAccToken("token-cam");
        camera = SimCloud.install(SERIAL, "ABCDEF");
        camera.online = true;
        EzCommonOpenSDK.getInstance().addDevice(SERIAL, "ABCDEF");
        EZRealPlayActivity.serialNo = SERIAL;
        // Wires the view and model; every presenter call below answers through view.
        presenter.setVM(view, new CameraModel());
    }

    @Test
    public void liveViewVerifyCodeEncryptionPtzAndShade() throws Exception {
        // Registers a phone and binds SERIAL to it, giving the puId that getPuService and
        // updatePuService take.
        String puId = bindCamera("13900000301");
        // no code on the platform yet; the one typed in after a play is kept there for next time
        presenter.getPuService(puId);
        // Before any update, puService has no n9 entry.
        assertFalse(puService((String) result("getPu")).has("n9"));
        presenter.updatePuService(puId, "ABCDEF");
        assertFalse(((String) result("updatePu")).isEmpty());
        presenter.getPuService(puId);
        // n9 holds the code in Base64, and decoding it gives back ABCDEF.
        assertEquals("ABCDEF", new String(Base64.decode(puService((String) result("getPu")).getString("n9"))));

        // INIT_TYPE (0) comes back with the answer; the camera's encryption is off
        presenter.setDeviceEncryptStatus(0, "ABCDEF", false);
        // The key is encrypt plus the camera number passed to the call, here encrypt0.
        assertEquals(true, result("encrypt0"));
        assertFalse(camera.encrypted);

        // controlPTZ gets no View callback, so the effect is awaited on camera.pan: one step left
        // leaves it at -PTZ_STEP.
        presenter.controlPTZ(1, EZConstants.EZPTZCommand.EZPTZCommandLeft, true);
        until(() -> camera.pan == -SimCamera.PTZ_STEP);

        // onResume asks for the shade
        presenter.getShadeState();
        // Shade answers come through onCommonResult, keyed by common plus the flag; enable 0 means
        // the shade starts off.
        JSONObject shade = new JSONObject((String) result("common" + CameraContract.EZ_getShadeState));
        assertEquals("200", shade.getString("code"));
        assertEquals(0, shade.getJSONObject("data").getInt("enable"));
    }

    @Test
    public void settingsDefenceStorageFlipAndShade() throws Exception {
        // Defence starts off, so the state is 0; after setDefence(true) it reads 1.
        presenter.checkIPCState();
        assertEquals(0, result("state"));
        presenter.setDefence(true);
        assertEquals(true, result("defence"));
        presenter.checkIPCState();
        assertEquals(1, result("state"));

        // sdStatus is scripted to 2 and read back; formatting the same card's index then reports
        // 3.
        camera.sdStatus = 2;
        presenter.getStorageStatus();
        EZStorageStatus card = ((List<EZStorageStatus>) result("storage")).get(0);
        assertEquals(2, card.getStatus());
        presenter.formatStorage(card.getIndex());
        assertEquals(true, result("format"));
        presenter.getStorageStatus();
        assertEquals(3, ((List<EZStorageStatus>) result("storage")).get(0).getStatus());

        // Flip has no View callback, so the test waits on camera.flipped.
        presenter.controlVideoFlip(1);
        until(() -> camera.flipped);

        // Setting the shade answers code 200 and sets camera.shaded, and a fresh get then reads
        // enable 1.
        presenter.setShadeState(1);
        assertEquals("200", new JSONObject((String) result("common" + CameraContract.EZ_setShadeState)).getString("code"));
        assertTrue(camera.shaded);
        presenter.getShadeState();
        JSONObject shade = new JSONObject((String) result("common" + CameraContract.EZ_getShadeState));
        assertEquals(1, shade.getJSONObject("data").getInt("enable"));
    }

    @Test
    public void playbackSearchesTheRecordsOfADay() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // getRecordTimeStamp takes the day as yyyy/MM/dd and returns an array whose first two
        // entries become the search's begin and end.
        Calendar[] day = DeviceRecordUtils.getRecordTimeStamp(new SimpleDateFormat("yyyy/MM/dd").format(yesterday.getTime()));
        presenter.searchRecordFileFromDevice(day[0], day[1]);
        List<EZDeviceRecordFile> files = (List<EZDeviceRecordFile>) result("records");
        assertEquals(3, files.size());
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), files.get(0).getStartTime().get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void anOfflineCameraAndAWrongVerifyCode() throws Exception {
        // While offline, getStorageStatus answers null, and the shade set answers DEVICE_OFFLINE
        // as a string code with a nonempty msg, leaving shaded false.
        camera.online = false;
        // the settings screen shows "no SD card" and the cloud's message
        presenter.getStorageStatus();
        assertNull(result("storage"));
        presenter.setShadeState(1);
        JSONObject shade = new JSONObject((String) result("common" + CameraContract.EZ_setShadeState));
        assertEquals(String.valueOf(SimCloud.DEVICE_OFFLINE), shade.getString("code"));
        assertFalse(shade.getString("msg").isEmpty());
        assertFalse(camera.shaded);

        camera.online = true;
        // Camera number 1 comes back in the key encrypt1; a wrong code yields false and the
        // encryption stays on.
        presenter.setDeviceEncryptStatus(1, "WRONG", false);
        assertEquals(false, result("encrypt1"));
        assertTrue(camera.encrypted);
    }

    /** Registers the phone and binds the camera to it on the platform; the camera's puId. */
    private static String bindCamera(String phone) throws Exception {
        // The code is requested first so PlatformCloud.smsCode has one for the registration; the
        // cuId it returns then owns the binding of SERIAL as macCode.
        platform("getVCode", "contact", phone, "type", "register", "appId", "mmw-qw", "lang", "ch");
        String cuId = platform("userRegistration", "username", phone, "password", "secret1",
                "vCode", PlatformCloud.smsCode(phone)).getString("cuId");
        return platform("bindPu", "cuId", cuId, "kindId", "3", "modelId", "317", "macCode", SERIAL).getString("puId");
    }

    /**
     * Puts code in the head and the alternating key/value pairs in the body, sends them through
     * PlatformManager and returns body.data; an odd number of pairs throws
     * ArrayIndexOutOfBoundsException.
     */
    private static JSONObject platform(String code, String... pairs) throws Exception {
        Map<String, Object> head = new HashMap<>();
        head.put("code", code);
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put(pairs[i], pairs[i + 1]);
        }
        PlatformManager pm = PlatformManager.getInstance();
        return new JSONObject(pm.getResult(pm.getBuildWebServiceParmas(head, body))).getJSONObject("body").getJSONObject("data");
    }

    /** body.data.puService of the reply, where the live view reads n9 */
    private static JSONObject puService(String reply) throws Exception {
        return new JSONObject(reply).getJSONObject("body").getJSONObject("data").getJSONObject("puService");
    }

    /** Runs the main looper, where the model answers, until done. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Checks done first and fails once 10 s have passed; between checks it idles the main
        // looper and sleeps 10 ms so posted answers get delivered.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Object result(String callback) throws InterruptedException {
        // remove rather than get, so a later call with the same key waits for its own answer
        // instead of reading the old one.
        until(() -> view.got.containsKey(callback));
        return view.got.remove(callback);
    }

    /** What reaches the screen, by callback. */
    private static class FakeView implements CameraContract.View {
        final Map<String, Object> got = new HashMap<>();

        public void checkIPcStateResult(Integer result) {
            got.put("state", result);
        }

        public void checkIPcStateFail() {
            got.put("state", "fail");
        }

        public void setDefenceResult(boolean isDefence) {
            got.put("defence", isDefence);
        }

        public void setDefenceFail() {
            got.put("defence", "fail");
        }

        public void formatStorageResult(boolean b) {
            got.put("format", b);
        }

        public void getPuServiceResult(String getResult) {
            got.put("getPu", getResult);
        }

        public void updatePuServiceResult(String updateResult) {
            got.put("updatePu", updateResult);
        }

        public void getStorageStatusResult(List<EZStorageStatus> zStorageStatuses) {
            got.put("storage", zStorageStatuses);
        }

        public void searchRecordFileFromDeviceResult(List<EZDeviceRecordFile> ezDeviceRecordFiles) {
            got.put("records", ezDeviceRecordFiles);
        }

        public void getDeviceEncryptStatus(int cameraNo, boolean result) {
            // Keyed by camera number, so answers for different cameras stay apart.
            got.put("encrypt" + cameraNo, result);
        }

        public void onCommonResult(int flag, String result) {
            // Keyed by flag, the CameraContract constant of the request that was answered.
            got.put("common" + flag, result);
        }
    }
}
