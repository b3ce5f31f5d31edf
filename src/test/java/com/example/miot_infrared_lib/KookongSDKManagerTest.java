/*
 * Exercises KookongSDKManager's IR lookups through IRequestResultImpl: each request tags its
 * result with a code string, and the answer arrives on the main looper as onSuccess or onFail of
 * an IInfraRedCallBack. ask() runs one call and checks that exactly one answer came back under the
 * same code, so a test can chain lookups such as brand list then remote list. KookongSDK.failWith
 * sets an SDK error for the calls that follow, with 0 meaning none, and tearDown sets 0 again
 * after each test. Air-conditioner codes go through a separate callback that gets a numeric code
 * and a message.
 */
package com.example.miot_infrared_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hzy.tvmao.KookongSDK;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The IR lookups as MmwH5DeviceActivity makes them: an IRequestResultImpl with the page's code, then the call. */
@RunWith(RobolectricTestRunner.class)
public class KookongSDKManagerTest {
    private final KookongSDKManager manager = KookongSDKManager.getInstance();
    /**
     * Each entry is {code, result} on success or {code, retCode, retInfo} on failure, so index 1
     * is either the result object or the error code.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final IInfraRedCallBack callBack = new IInfraRedCallBack() {
        @Override
        public void onSuccess(String code, String json, Object obj) {
            answers.add(new Object[]{code, obj});
        }

        @Override
        public void onFail(String code, Integer retCode, String retInfo) {
            answers.add(new Object[]{code, retCode, retInfo});
        }
    };

    @Before
    public void setUp() {
        manager.initSDK(RuntimeEnvironment.getApplication(), "pu-1");
    }

    @After
    public void tearDown() {
        KookongSDK.failWith(0);
    }

    private Object[] ask(String code, Runnable call) {
        // A new IRequestResultImpl per request, made the manager's current result before the call
        // runs.
        IRequestResultImpl result = new IRequestResultImpl();
        result.setCode(code);
        result.setInfraRedCallBack(callBack);
        manager.setIRequestResult(result);
        call.run();
        // Idling the main looper delivers the answer; the size check then fails if the call
        // answered twice or not at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        // Removing the answer leaves the list empty for the next ask in the same test.
        Object[] answer = answers.remove(0);
        assertEquals(code, answer[0]);
        return answer;
    }

    @Test
    public void brandsOfADeviceTypeThenRemotesOfABrand() {
        // The 2 is the device type whose brands are listed; the first brand's id then feeds the
        // remote list.
        BrandList brands = (BrandList) ask("getInfraredBrandList", () -> manager.getInfraredBrandList(2))[1];
        assertEquals("Clearview", brands.brandList.get(0).ename);
        assertEquals("Vista", brands.brandList.get(1).ename);

        int brandId = brands.brandList.get(0).brandId;
        RemoteList remotes = (RemoteList) ask("getInfraredRemoteList", () -> manager.getInfraredRemoteList(2, brandId))[1];
        assertEquals(Arrays.asList(2001, 2002), remotes.rids);
    }

    @Test
    public void keyTestGivesTheFirstKeysOfTheRemote() {
        // A key test is answered under "matchingRemoteControl" with only the first keys of the
        // remote, two here.
        IrDataList test = (IrDataList) ask("matchingRemoteControl", () -> manager.matchingRemoteControl(2, "2001"))[1];
        List<IrData.IrKey> keys = test.getIrDataList().get(0).keys;
        assertEquals(2, keys.size());
        assertEquals("power", keys.get(0).fkey);
        assertEquals("vol+", keys.get(1).fkey);
        assertNotEquals(keys.get(0).pulse, keys.get(1).pulse);
    }

    @Test
    public void irDataOfARemoteHasEveryKeyWithItsPulse() {
        // Loading a remote's full IR data is answered under the code "addRemoteControl".
        IrDataList data = (IrDataList) ask("addRemoteControl", () -> manager.getCommenIRDataById("2003", 2))[1];
        IrData remote = data.getIrDataList().get(0);
        assertEquals(2003, remote.rid);
        assertEquals(3, remote.keys.size());
        // carrier, leader, 32 bits of device and key code, stop
        assertEquals(68, remote.keys.get(2).pulse.split(",").length);
        assertEquals("38000", remote.keys.get(2).pulse.split(",")[0]);
    }

    @Test
    public void airConditionerCodesAreConvertedForUpload() {
        String[] reply = new String[2];
        // T1 gives the device type and T3 the remote id; on success the callback gets 1 and the
        // converted JSON.
        manager.getInfraredAcCode("{\"childTypes\":{\"T1\":\"5\",\"T3\":\"5003\"}}", (code, msg) -> {
            reply[0] = code + "";
            reply[1] = msg;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", reply[0]);
        JsonObject bean = new JsonParser().parse(reply[1]).getAsJsonObject();
        String t5 = bean.getAsJsonObject("childTypes").get("T5").getAsString();
        // T5 holds Base64 text (flag 0 is Base64.DEFAULT) whose decoded JSON must contain
        // "0":"4D".
        assertTrue(new String(Base64.decode(t5, 0)).contains("\"0\":\"4D\""));
        // modes cool, fan and dry, then power off; each key's code is the frame of that state
        JsonArray codes = bean.getAsJsonArray("infraredCodecArray");
        assertEquals(4, codes.size());
        assertEquals("AC_MODE_FAN", codes.get(1).getAsJsonObject().get("key").getAsString());
        // For the fan entry, pulse and codec hold the same value, and its codec differs from entry
        // 0's since the mode differs.
        assertEquals(codes.get(1).getAsJsonObject().get("pulse"), codes.get(1).getAsJsonObject().get("codec"));
        assertNotEquals(codes.get(0).getAsJsonObject().get("codec"), codes.get(1).getAsJsonObject().get("codec"));
    }

    @Test
    public void sdkErrorsReachTheCallbacksAsErrors() {
        KookongSDK.failWith(KookongSDK.ERROR_REMOTE_QUOTA);
        Object[] fail = ask("addRemoteControl", () -> manager.getCommenIRDataById("2001", 2));
        // ERROR_REMOTE_QUOTA reaches onFail with retCode -3.
        assertEquals(-3, fail[1]);

        String[] reply = new String[1];
        KookongSDK.failWith(KookongSDK.ERROR_NO_NETWORK);
        // The air-conditioner path reports an SDK error as code and message: ERROR_NO_NETWORK
        // becomes "-10 network unavailable".
        manager.getInfraredAcCode("{\"childTypes\":{\"T1\":\"2\",\"T3\":\"2001\"}}", (code, msg) -> reply[0] = code + " " + msg);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-10 network unavailable", reply[0]);

        KookongSDK.failWith(0);
        // With no error set, remote 2001 asked for under device type 5 instead of 2 is answered
        // with ERROR_NOT_FOUND.
        Object[] notFound = ask("matchingRemoteControl", () -> manager.matchingRemoteControl(5, "2001"));
        assertEquals(KookongSDK.ERROR_NOT_FOUND, notFound[1]);
    }
}
