/*
 * Checks LocationApplication's one-shot location. setUp clears the singleton by reflection, sets
 * the fix coordinates through the location.latitude and location.longitude properties, and records
 * every BDLocResult given to the callback. A successful fix is replayed on the next start without
 * a new request, while a failed one is not kept.
 */
package com.brivono.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brivono.callback.LocationCallBack;
import com.brivono.result.BDLocResult;
import com.brivono.result.json.ContainerRes;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One-shot location as the loading and login screens run it: a fix becomes a BDLocResult, which is
 * cached and replayed, and is turned into the page's locationRes reply.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationApplicationTest {

    private LocationApplication location;
    private final List<BDLocResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // a new process: no location yet
        Field instance = LocationApplication.class.getDeclaredField("locApp");
        // Clearing the static locApp lets each test start with no cached fix.
        instance.setAccessible(true);
        instance.set(null, null);
        location = LocationApplication.getInstance();
        System.setProperty("location.latitude", "31.23");
        System.setProperty("location.longitude", "121.47");
        location.init(RuntimeEnvironment.getApplication());
        location.setCallBack(new LocationCallBack() {
            @Override
            public void location(BDLocResult bdLocResult) {
                results.add(bdLocResult);
            }
        });
    }

    @Test
    public void aFixIsCachedAndBecomesTheReply() {
        location.start();
        // The fix arrives on the main looper, so it must be idled before results has an entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        BDLocResult fix = results.get(0);
        assertEquals("31.23 121.47 gps定位成功", fix.getLatitude() + " " + fix.getLontitude() + " " + fix.getDescribeResult());

        assertTrue(location.isNeedReLocation());
        location.start();
        // The cached fix is handed back at once, the same object, without idling the looper.
        assertSame(fix, results.get(1));

        // The reply is built from the fix's description and address.
        assertEquals("{\"containerData\":{\"code\":\"locationRes\",\"data\":{\"resultCode\":\"0\",\"resultMsg\":\"gps定位成功\","
                        + "\"locationData\":{\"province\":\"上海市\",\"city\":\"上海市\",\"area\":\"黄浦区\","
                        + "\"details\":\"中国上海市上海市黄浦区\",\"post\":\"\"}}}}",
                new Gson().toJson(ContainerRes.build(fix)));
    }

    @Test
    public void anErrorFixFails() {
        // Only this request fails; the next start succeeds.
        LocationClient.failWith(BDLocation.TypeNetWorkException);
        location.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", results.get(0).getResultCode());
        assertEquals("1", new Gson().toJsonTree(ContainerRes.build(results.get(0)))
                .getAsJsonObject().getAsJsonObject("containerData").getAsJsonObject("data").get("resultCode").getAsString());

        // a failure is not kept: the next start locates again
        location.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 gps定位成功", results.get(1).getResultCode() + " " + results.get(1).getDescribeResult());
    }
}
