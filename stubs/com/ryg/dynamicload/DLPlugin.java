/*
 * Replacement for DynamicLoadApk's plugin activity contract (com.ryg): a plugin APK's activity
 * implements it and DLProxyActivity, the activity that the host declares, hands it the proxy and
 * the lifecycle.
 */
package com.ryg.dynamicload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ryg.dynamicload.internal.DLPluginPackage;

public interface DLPlugin {

    /** The host activity the plugin draws into, and the plugin's package (class loader, resources). */
    void attach(Activity proxyActivity, DLPluginPackage pluginPackage);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
