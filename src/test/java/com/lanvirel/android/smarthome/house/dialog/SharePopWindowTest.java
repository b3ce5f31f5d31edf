/*
 * Opens SharePopWindow in a bare Activity from a thirdShare url message and uses it as a user
 * would. It checks that the popup shows, that its title view is gone and that each of the five
 * platform buttons has a click listener. A WeChat pick then closes the sheet. The share listener
 * collects "success msg type" strings. After the click and a main-looper idle it has heard a
 * launch (0) and then a failure (-1) with the not-installed text, both for WEIXIN.
 */
package com.lanvirel.android.smarthome.house.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.share.UMShareStateListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share sheet as a device page opens it with a thirdShare message: it offers the platforms, a
 * pick shares through Umeng, and the outcome (no such app here) reaches the share listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePopWindowTest {

    @Test
    public void pickSharesAndReportsTheOutcome() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> states = new ArrayList<>();
        SharePopWindow share = new SharePopWindow(activity, "{\"container\":\"thirdPartyService\",\"seq\":\"7\","
                + "\"containerData\":{\"code\":\"thirdShare\",\"data\":{\"shareType\":\"url\",\"content\":"
                + "{\"url\":\"http://127.0.0.1/p\",\"title\":\"Lamp\",\"text\":\"My lamp\"}}}}", true);
        share.setUmShareListener(new UMShareStateListener() {
            @Override
            public void shareState(int success, String msg, String type) {
                states.add(success + " " + msg + " " + type);
            }
        });
        share.showPopwindow();

        // Robolectric keeps the most recently shown PopupWindow, which is the sheet showPopwindow
        // just opened.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        View view = sheet.getContentView();
        assertEquals(View.GONE, view.findViewById(R.id.popwindow_title).getVisibility());
        for (int id : new int[]{R.id.popwindow_QQ, R.id.popwindow_sina, R.id.popwindow_wechat,
                R.id.popwindow_wxcircle, R.id.popwindow_alipay}) {
            assertTrue(view.findViewById(id).hasOnClickListeners());
        }

        view.findViewById(R.id.popwindow_wechat).performClick();
        // Idling runs the share work posted by the click, so both listener calls land before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        // Order matters in this string: the launch report comes first, then -1 with the app's
        // not-installed text.
        assertEquals("[0 launch share WEIXIN, -1 " + activity.getString(R.string.t_main_not_installed) + " WEIXIN]",
                states.toString());
    }
}
