/*
 * Drives EzCommonOpenSDK through the device calls the screens make, against the cameras of
 * SimCloud. Each test installs a camera, marks it online and adds it under an access token. Each
 * call is then checked by its return value, by a fresh getDeviceInfo or by the SimCamera's fields.
 * The token held by EzOpenManager decides which account a call acts for, so setAccToken before a
 * call chooses the owner. setUp re-runs init before each test, and the overseas test sets the
 * static isOverseas flag before its own init.
 */
package com.lanvirel.android.ezopen.sdk;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.sim.SimCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class EzCommonOpenSDKTest {

    private final EzCommonOpenSDK sdk = EzCommonOpenSDK.getInstance();

    @Before
    public void setUp() {
        EzOpenManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** A camera on the Wi-Fi, added to the account of token with its verify code. */
    private void addCamera(String serial, String token) throws BaseException {
        // The camera is installed with verify code ABCDEF and set online before the add; the token
        // set next is the account that will own it.
        SimCloud.install(serial, "ABCDEF").online = true;
        EzOpenManager.getInstance().setAccToken(token);
        assertTrue(sdk.addDevice(serial, "ABCDEF"));
    }

    @Test
    public void deviceOperationsAsTheScreensCallThem() throws Exception {
        addCamera("C100000001", "token-a");
        EZDeviceInfo info = sdk.getDeviceInfo("C100000001");
        assertEquals(1, info.getStatus());
        assertEquals(1, info.getIsEncrypt());
        // Camera number of the first channel; the PTZ, flip and video level calls below address
        // the camera by serial plus this number.
        int cameraNo = info.getCameraInfoList().get(0).getCameraNo();

        // play start turns the encryption off with the verify code; a wrong code is refused
        try {
            // A wrong code must throw rather than return false, so reaching fail() means the
            // refusal was lost.
            sdk.setDeviceEncryptStatus("C100000001", "WRONG", false);
            fail();
        } catch (BaseException e) {
            assertEquals(SimCloud.VERIFY_CODE_ERROR, e.getErrorCode());
        }
        // The encryption is off only when the right code is given, and a fresh getDeviceInfo reads
        // it back as 0.
        assertTrue(sdk.setDeviceEncryptStatus("C100000001", "ABCDEF", false));
        assertEquals(0, sdk.getDeviceInfo("C100000001").getIsEncrypt());

        // PTZ left until the limit: the limit code the live screen draws its bar for
        try {
            // Up to 40 start/stop pairs to the left; error 380517 must be thrown within them, so
            // falling out of the loop to fail() means the pan never reached its end.
            for (int i = 0; i < 40; i++) {
                sdk.controlPTZ("C100000001", cameraNo, EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART, 1);
                sdk.controlPTZ("C100000001", cameraNo, EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP, 1);
            }
            fail();
        } catch (BaseException e) {
            assertEquals(380517, e.getErrorCode());
        }
        // After the left limit, a move the other way is accepted again.
        assertTrue(sdk.controlPTZ("C100000001", cameraNo, EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART, 1));

        // settings switches and video level
        assertTrue(sdk.setDefence("C100000001", EZConstants.EZDefenceStatus.EZDefence_IPC_OPEN));
        // Defence is read back through getDeviceInfo, where the open state shows as 1.
        assertEquals(1, sdk.getDeviceInfo("C100000001").getDefence());
        sdk.controlVideoFlip("C100000001", cameraNo, EZConstants.EZPTZDisplayCommand.EZPTZDisplayCommandFlip);
        assertTrue(SimCloud.camera("C100000001").flipped);
        // setVideoLevel takes the int form of the level, while the camera info returns the enum
        // itself, hence getVideoLevel() here and the bare enum in the assert.
        assertTrue(sdk.setVideoLevel("C100000001", cameraNo, EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()));
        assertEquals(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED,
                sdk.getDeviceInfo("C100000001").getCameraInfoList().get(0).getVideoLevel());

        // yesterday's recordings, as the playback screen asks for a day; formatting erases them
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, -1);
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        // begin is yesterday at 00:00:00 and end is a clone moved to 23:59:59, so both share the
        // date and the window is one whole day.
        Calendar end = (Calendar) begin.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        List<EZDeviceRecordFile> files = sdk.searchRecordFileFromDevice("C100000001", cameraNo, begin, end);
        assertEquals(3, files.size());
        assertTrue(files.get(0).getStartTime().before(files.get(0).getStopTime()));
        // Storage status is 0 before the format and 3 after it; the index passed to formatStorage
        // is read from the status list itself, and the empty search for the same day shows the
        // records are gone.
        assertEquals(0, sdk.getStorageStatus("C100000001").get(0).getStatus());
        assertTrue(sdk.formatStorage("C100000001", sdk.getStorageStatus("C100000001").get(0).getIndex()));
        assertEquals(3, sdk.getStorageStatus("C100000001").get(0).getStatus());
        assertTrue(sdk.searchRecordFileFromDevice("C100000001", cameraNo, begin, end).isEmpty());

        // another account reaches none of it
        EzOpenManager.getInstance().setAccToken("token-b");
        // With token-b current, the same serial is refused with NOT_YOUR_DEVICE, so each call
        // carries whichever token is set at that moment.
        try {
            sdk.getStorageStatus("C100000001");
            fail();
        } catch (BaseException e) {
            assertEquals(SimCloud.NOT_YOUR_DEVICE, e.getErrorCode());
        }
    }

    @Test
    public void overseasGoesToTheGlobalSdk() throws Exception {
        // token-cn is set before the switch and stays on EZOpenSDK; after init with isOverseas
        // true, the token set in addCamera lands on EZGlobalSDK, and the two asserts show the two
        // SDKs keep separate tokens.
        EzOpenManager.getInstance().setAccToken("token-cn");
        EzOpenManager.isOverseas = true;
        try {
            EzOpenManager.getInstance().init(RuntimeEnvironment.getApplication());
            addCamera("C100000002", "token-global");
            assertEquals("token-global", EZGlobalSDK.getInstance().getEZAccessToken().getAccessToken());
            assertEquals("token-cn", EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
            assertEquals(1, sdk.getDeviceInfo("C100000002").getStatus());
        } finally {
            // isOverseas is static, so it is reset even when an assert fails, keeping later tests
            // on EZOpenSDK.
            EzOpenManager.isOverseas = false;
        }
    }
}
