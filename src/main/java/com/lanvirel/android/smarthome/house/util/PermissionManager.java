package com.lanvirel.android.smarthome.house.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lanvirel.android.smarthome.house.dialog.MLinkPermissionDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Asks one runtime permission for a step that needs it: granted, the step goes on
 * (openPermission); refused, the caller hears of it (grantedPermission), and when the system will
 * not ask again the user is offered the app's settings page (MLinkPermissionDialog).
 */
public class PermissionManager {

    /** request code of the settings page, while it is open (30001), so its return is known */
    public static int PermissionRequestCode = 0;

    private static PermissionManager instance;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void openPermission(FragmentActivity activity, String permission, PermissionOnListener listener) {
        request(new RxPermissions(activity), activity, permission, listener);
    }

    public void openPermission(Fragment fragment, String permission, PermissionOnListener listener) {
        request(new RxPermissions(fragment), fragment.getActivity(), permission, listener);
    }

    private void request(RxPermissions rxPermissions, final Context context, String permission,
                         final PermissionOnListener listener) {
        rxPermissions.requestEach(permission).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permission.granted) {
                    listener.openPermission();
                    return;
                }
                listener.grantedPermission(permission);
                if (!permission.shouldShowRequestPermissionRationale) {
                    new MLinkPermissionDialog(context).setPermission(permission.name).show();
                }
            }
        });
    }

    public interface PermissionOnListener {
        /** The permission was refused. */
        void grantedPermission(Permission permission);

        /** The permission is held: the step that needs it may go on. */
        void openPermission();
    }
}
