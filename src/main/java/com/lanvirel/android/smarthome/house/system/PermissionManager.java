/*
 * Requests runtime permissions through RxPermissions from an activity or a fragment and reports
 * each permission's outcome to one static listener. A caller registers a PermissionGrantListener
 * with setGrantListener, then calls requestEachRxPermission. Each result is mapped to GRANTED,
 * RATIONALE or REFUSE and passed on with the permission name.
 */
package com.lanvirel.android.smarthome.house.system;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionManager {
    /**
     * Codes passed as state to permissionGranted; despite the method name, it is also called for
     * denials.
     */
    public static final int GRANTED = 1000;
    public static final int RATIONALE = 1001;
    public static final int REFUSE = 1002;


    /**
     * A single static listener shared by every request; a later setGrantListener replaces it. It
     * is read when each result arrives, not when the request starts.
     */
    private static PermissionGrantListener mGrantListener;

    public static void setGrantListener(PermissionGrantListener grantListener) {
        mGrantListener = grantListener;
    }

    public static void requestEachRxPermission(FragmentActivity context, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(context);
        // requestEach emits one Permission per requested name, so the listener is called once for
        // each name.
        rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // With no listener set, the results are dropped.
                        if (mGrantListener != null) {
                            if (permission.granted) {
                                mGrantListener.permissionGranted(GRANTED, permission.name);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                mGrantListener.permissionGranted(RATIONALE, permission.name);
                            } else {
                                // Denied with no rationale flag, which is the "don't ask again"
                                // case as well as a plain refusal.
                                mGrantListener.permissionGranted(REFUSE, permission.name);
                            }
                        }
                    }
                });
    }

    public static void requestEachRxPermission(Fragment context, String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(context);
        // Same mapping as the activity overload, with RxPermissions built from the fragment.
        rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (mGrantListener != null) {
                            if (permission.granted) {
                                mGrantListener.permissionGranted(GRANTED, permission.name);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                mGrantListener.permissionGranted(RATIONALE, permission.name);
                            } else {
                                mGrantListener.permissionGranted(REFUSE, permission.name);
                            }
                        }
                    }
                });
    }

    /**
     * Receives one of the three codes and the permission name.
     */
    public interface PermissionGrantListener {
        void permissionGranted(int state, String permission);
    }
}
