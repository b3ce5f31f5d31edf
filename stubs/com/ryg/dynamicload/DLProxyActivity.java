/*
 * Replacement for DynamicLoadApk's proxy activity (com.ryg): the host's declared activity in which
 * a plugin activity runs. It makes the DLPlugin named by the intent from the plugin's class loader,
 * passes it the lifecycle, and answers with the plugin's resources and class loader.
 */
package com.ryg.dynamicload;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

/**
 * This stub passes the plugin only attach, onCreate, onStart, onResume, onPause, onStop, onDestroy
 * and onActivityResult, unlike DynamicLoadApk's proxy activity, which also forwards onRestart,
 * onNewIntent, onSaveInstanceState and onBackPressed.
 */
public class DLProxyActivity extends Activity {

    private DLPluginPackage pluginPackage;
    private DLPlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        DLPluginPackage loaded = DLPluginManager.getInstance(this).getPackage(intent.getStringExtra(DLPluginManager.EXTRA_PACKAGE));
        try {
            plugin = (DLPlugin) loaded.classLoader.loadClass(intent.getStringExtra(DLPluginManager.EXTRA_CLASS)).newInstance();
        } catch (Exception e) {
            finish();
            return;
        }
        pluginPackage = loaded;
        intent.setExtrasClassLoader(loaded.classLoader);
        plugin.attach(this, loaded);
        plugin.onCreate(savedInstanceState);
    }

    @Override
    public Resources getResources() {
        return pluginPackage != null && pluginPackage.resources != null ? pluginPackage.resources : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return pluginPackage != null ? pluginPackage.classLoader : super.getClassLoader();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (plugin != null) plugin.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (plugin != null) plugin.onResume();
    }

    @Override
    protected void onPause() {
        if (plugin != null) plugin.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (plugin != null) plugin.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (plugin != null) plugin.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (plugin != null) plugin.onActivityResult(requestCode, resultCode, data);
    }
}
