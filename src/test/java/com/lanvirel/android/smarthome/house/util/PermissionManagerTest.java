/*
 * Calls PermissionManager for the camera permission in a FragmentActivity and records the listener
 * calls in heard. The tests play the user's reply to the system dialog through answer.
 * grantedPermission is the call heard on refusal and openPermission is the go-ahead, as the
 * recorded strings show. After a refusal, the rationale flag decides what follows: when it is
 * true, only the caller hears; when it is false, a settings dialog is shown.
 */
package com.lanvirel.android.smarthome.house.util;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.lanvirel.android.smarthome.house.R;

import com.lanvirel.android.smarthome.house.dialog.MLinkPermissionDialog;
import com.tbruyelle.rxpermissions2.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A step that needs a permission (scan, plugins, location) goes on when it is granted; refused,
 * the caller hears of it, and a refusal the system will not ask again offers the settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private FragmentActivity activity;
    /**
     * The two methods below append in the order they are called, so each assertion checks both
     * which call came and the order.
     */
    private final List<String> heard = new ArrayList<>();
    private final PermissionManager.PermissionOnListener listener = new PermissionManager.PermissionOnListener() {
        @Override
        public void grantedPermission(Permission permission) {
            heard.add("refused " + permission.name);
        }

        @Override
        public void openPermission() {
            heard.add("go on");
        }
    };

    @Before
    public void setUp() {
        // A fresh activity per test keeps the permission requests of one test out of the next.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void heldPermissionGoesOnAtOnce() {
        // With the permission already granted no request is made, which getLastRequestedPermission
        // being null confirms.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionManager.getInstance().openPermission(activity, Manifest.permission.CAMERA, listener);
        assertEquals("[go on]", heard.toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void answerOfTheSystemDialogDecides() {
        // Three rounds run in one activity, each request answered before the next one starts.
        PermissionManager.getInstance().openPermission(activity, Manifest.permission.CAMERA, listener);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("[go on]", heard.toString());

        // A true rationale flag means the system may still ask again, so a refusal only reaches
        // the listener.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionManager.getInstance().openPermission(activity, Manifest.permission.CAMERA, listener);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("[go on, refused android.permission.CAMERA]", heard.toString());
        // No dialog has been shown so far in this test.
        assertNull(ShadowDialog.getLatestDialog());

        // A false flag after a refusal means the system will not ask again, so the settings dialog
        // is offered.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        PermissionManager.getInstance().openPermission(activity, Manifest.permission.CAMERA, listener);
        answer(PackageManager.PERMISSION_DENIED);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof MLinkPermissionDialog && settings.isShowing());
        // The dialog text must name the camera permission's label.
        String text = ((TextView) settings.findViewById(R.id.dialog_delete_room_content)).getText().toString();
        assertTrue(text, text.contains(activity.getString(R.string.permission_camera)));
    }

    /** The user's answer to the system dialog, delivered to the activity as the system does. */
    private void answer(int result) {
        // Reads back the request code and permissions of the request PermissionManager just made.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Activity keeps a flag for an outstanding request and passes an empty result to the next
        // request while it is set. Clearing it, as the system's dispatch does, lets later rounds
        // in this test ask afresh.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }
}
