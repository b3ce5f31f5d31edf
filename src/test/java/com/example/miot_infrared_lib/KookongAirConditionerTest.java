/*
 * Checks the air-conditioner state handling of KookongSDKManager: a remote's IR data is loaded for
 * "ac-1", then each key changes the stored state and returns the IR pattern of the resulting
 * state. Keys that the current mode or remote does not support give null. The test is one
 * sequence, since every assertion depends on the state left by the keys before it.
 */
package com.example.miot_infrared_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalronix.entity.IrfraredState;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The air conditioner as the page drives it: remote panel, state, then infraredDecode keys. */
@RunWith(RobolectricTestRunner.class)
public class KookongAirConditionerTest {
    private final KookongSDKManager manager = KookongSDKManager.getInstance();

    /**
     * The callback writes the first IrData into a one-element array; idling the main looper
     * delivers it, and the result stays null if onFail is called instead.
     */
    private IrData remote(String rid) {
        IrData[] data = new IrData[1];
        manager.setIRequestResult(new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String json, IrDataList list) {
                data[0] = list.getIrDataList().get(0);
            }

            @Override
            public void onFail(Integer code, String msg) {
            }
        });
        // The 5 is the device type passed with the remote id.
        manager.getCommenIRDataById(rid, 5);
        shadowOf(Looper.getMainLooper()).idle();
        return data[0];
    }

    private String key(String button, String temperature) throws Exception {
        return manager.getACIRPattern("ac-1", "5001", button, temperature);
    }

    private IrfraredState state() throws Exception {
        return manager.getInfraRedState("ac-1");
    }

    @Test
    public void eachKeyGivesThePatternOfTheNewState() throws Exception {
        manager.initSDK(RuntimeEnvironment.getApplication(), "pu-1");
        manager.initIRData("ac-1", remote("5001"));
        // Power state is "1" before any key and "0" after AC_POWER_ON, so in this state "1" reads
        // as off.
        assertEquals("1", state().getCurPowerState());
        assertEquals("26", state().getCurTmp());

        String on = key("AC_POWER_ON", "");
        assertEquals("0", state().getCurPowerState());
        String heat = key("AC_MODE_HEAT", "");
        assertEquals("1", state().getModelType());
        assertNotEquals(on, heat);
        // the pattern is that of the state, not of the key
        assertEquals(on, key("AC_MODE_COOL", ""));
        assertNotEquals(on, key("FUNCTION_TEMPERATURE_UP", ""));
        assertEquals("27", state().getCurTmp());
        // Going from 27 back down to 26 restores the power-on state and so the power-on pattern.
        assertEquals(on, key("FUNCTION_TEMPERATURE_DOWN", ""));
        key("Temperature", "35");
        // A requested 35 is held at 30.
        assertEquals("30", state().getCurTmp());

        String high = key("AC_WIND_SPEED_HIGH", "");
        assertEquals("3", state().getCurWindSpeed());
        assertNotEquals(high, key("AC_UD_WIND_DIRECT_SWING", ""));
        assertEquals("0", state().getCurUDDirect());
        // A second swing key toggles back to the state, and pattern, right after
        // AC_WIND_SPEED_HIGH.
        assertEquals(high, key("AC_UD_WIND_DIRECT_SWING", ""));

        // fan mode has no temperature, dry mode no fan speeds
        key("AC_MODE_FAN", "");
        assertNull(key("FUNCTION_TEMPERATURE_UP", ""));
        key("AC_MODE_DRY", "");
        assertEquals(false, state().isWindSpeedCanControl());

        // a remote without heating
        manager.initIRData("ac-1", remote("5003"));
        manager.onSaveIRCode("ac-1");
        assertNull(key("AC_MODE_HEAT", ""));
    }
}
