/*
 * Drives both payment clients inside a Robolectric activity and records each callback as one line
 * of text in results. The callbacks are not expected to have arrived when pay returns, so each
 * test calls await before asserting on the list. AliPay's answer map is read through PayResult.
 * WeChatPay reports through a static UI listener rather than a callback handed to the client.
 */
package com.lanvirel.android.smarthome.house.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanvirel.android.smarthome.house.callback.PayCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Payment as the mall and device pages start it: Alipay and WeChat Pay are asked, and with neither
 * paying here the callers hear an unpaid result.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own set-up
     * activity and an empty results list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();

    /**
     * Polls at most 200 times with a 20 ms sleep, about 4 s in all, running main-looper tasks each
     * round so that posted callbacks can land. On timeout it returns quietly and the assertion
     * then reports the empty list.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aliPayReportsNotPaid() throws Exception {
        PayCallBack callBack = new PayCallBack() {
            @Override
            public void payState(String type, Map<String, String> result) {
                // PayResult reads the map, so an empty map yields null for both status and result,
                // as the second case asserts.
                PayResult payResult = new PayResult(result);
                results.add(type + " " + payResult.getResultStatus() + " " + payResult.getResult());
            }
        };
        new AliPay(activity, callBack).pay("{\"orderStr\":\"app_id=2021&biz_content=order1&sign=abc\"}");
        await();
        // The expected string ends in a space, so the status is 6001 and the result text is empty
        // rather than null.
        assertEquals("[aliPay 6001 ]", results.toString());

        // an order the server sent without orderStr still reaches the caller, as no status
        results.clear();
        new AliPay(activity, callBack).pay("{}");
        await();
        assertEquals("[aliPay null null]", results.toString());
    }

    @Test
    public void weChatPayReportsNotInstalled() throws Exception {
        // The listener is static and stays set after this test ends.
        WeChatPay.setWeChatPayUIListener(new WeChatPay.WeChatPayUIListener() {
            @Override
            public void weChatPayListener(int payType, String errStr, String signature) {
                results.add(payType + " " + errStr);
            }
        });
        WeChatPay.getInstance().pay(activity, "wx0001", "{\"appid\":\"wx0001\",\"partnerid\":\"1900\","
                + "\"prepayid\":\"wx2017\",\"noncestr\":\"5K8264\",\"timestamp\":1412000000,\"sign\":\"C380BE\"}");
        await();
        // The app's own error -12 with its message reaches the listener.
        assertEquals("[-12 未安装微信]", results.toString());
    }
}
