/*
 * Sends three weather requests: a real city, an empty place, and an unreachable server.
 * requestWether returns the answer text directly and also reports to the listener. Listener calls
 * are queued on the main looper, so they are only heard after idle. They arrive in request order,
 * which lets the assertions index heard by position.
 */
package com.lanvirel.android.smarthome.house.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import com.android.miot.webservice.PlatformCloud;

import standin.CloudStandIn;

/**
 * Outdoor weather and PM2.5 as the home page asks for them (HomePlane.getOutdoorAirIndex): the
 * place, URL-encoded twice, to the address the platform gave; the answer or the failure reaches
 * the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidWeatherUtilsTest {

    private static CloudStandIn cloud;

    /**
     * One server serves every test in the class.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = PlatformCloud.start();
    }

    /**
     * Encodes twice, so each % from the first pass becomes %25; 上海市 goes from %E4%B8%8A… to
     * %25E4%25B8%258A….
     */
    private static String twice(String text) throws Exception {
        return URLEncoder.encode(URLEncoder.encode(text, "UTF-8"), "UTF-8");
    }

    @Test
    public void weatherOfACityAndFailures() throws Exception {
        // xUtils must be initialised with the application before it can make requests.
        x.Ext.init(RuntimeEnvironment.getApplication());
        final List<String> heard = new ArrayList<>();
        AndroidWeatherUtils weather = new AndroidWeatherUtils();
        weather.setMiotWeatherListener(new AndroidWeatherUtils.MiotWeatherListener() {
            @Override
            public void resultSuccess(String json) {
                heard.add(json);
            }

            @Override
            public void resultFail(String error, String city) {
                heard.add(error + "," + city);
            }
        });
        String pmUrl = cloud.url() + "/weather";

        String json = weather.requestWether(pmUrl + "?code=getPm25AndWeather&province=" + twice("上海市")
                + "&city=" + twice("上海市"));
        weather.requestWether(pmUrl + "?code=getPm25AndWeather&province=&city=");
        // Nothing listens on port 1, so this call fails; the listener hears -1 together with the
        // city x taken from the URL.
        weather.requestWether("http://127.0.0.1:1/weather?code=getPm25AndWeather&city=x");
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject answer = new JSONObject(json);
        assertEquals("上海市", answer.getString("city"));
        assertTrue(Integer.parseInt(answer.getString("pm25")) > 0);
        // The first answer heard is the same text the call returned.
        assertEquals(json, heard.get(0));
        // no place: the server's code; no server: -1 with the place
        assertEquals("[0,, -1,,x]", heard.subList(1, 3).toString());
    }
}
