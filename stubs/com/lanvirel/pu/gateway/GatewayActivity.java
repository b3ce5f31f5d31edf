/*
 * Stands in for the plugin activity of the gateway's APK plugin plugin_284.apk (the first activity
 * its manifest names; DLProxyActivity runs it, Robolectric taking the class through the loader's
 * parent). Its screen is made in code with framework ids: the action to send in android:edit
 * ("ACTION" or "ACTION {params}", "join" at first), android:button1 doAction, android:button2 the
 * city, android:button3 the location, android:closeButton closes the plugin; android:text1 shows what
 * the host answered. Each tap is the plugin's call to the host through MainInterfaceManager.
 */
package com.lanvirel.pu.gateway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.plugin.common.MainInterface;
import com.android.plugin.common.MainInterfaceManager;
import com.android.plugin.common.data.PluginResult;
import com.ryg.dynamicload.DLPlugin;
import com.ryg.dynamicload.internal.DLPluginPackage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GatewayActivity implements DLPlugin {

    private Activity proxy;
    private DLPluginPackage pluginPackage;
    private EditText action;
    private TextView answer;

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        this.proxy = proxyActivity;
        this.pluginPackage = pluginPackage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LinearLayout screen = new LinearLayout(proxy);
        screen.setOrientation(LinearLayout.VERTICAL);
        action = new EditText(proxy);
        action.setId(android.R.id.edit);
        action.setText("join");
        screen.addView(action);
        int[] ids = {android.R.id.button1, android.R.id.button2, android.R.id.button3, android.R.id.closeButton};
        String[] labels = {"doAction", "City", "Location", "Close"};
        for (int i = 0; i < ids.length; i++) {
            Button button = new Button(proxy);
            button.setId(ids[i]);
            button.setText(labels[i]);
            button.setOnClickListener(this::tap);
            screen.addView(button);
        }
        answer = new TextView(proxy);
        answer.setId(android.R.id.text1);
        answer.setText("Gateway " + proxy.getIntent().getStringExtra("param_puid"));
        screen.addView(answer);
        proxy.setContentView(screen);
    }

    private void tap(View button) {
        MainInterface host = MainInterfaceManager.getMainInterface();
        try {
            switch (button.getId()) {
                case android.R.id.button1:
                    String[] typed = action.getText().toString().trim().split(" ", 2);
                    Map<String, Object> params = new HashMap<>();
                    JSONObject json = new JSONObject(typed.length > 1 ? typed[1] : "{}");
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, json.get(key));
                    }
                    PluginResult result = host.doAction(typed[0], params);
                    answer.setText(typed[0] + ": " + result.getCode() + " " + (result.getCode() == 1 ? result.getData() : result.getMsg()));
                    break;
                case android.R.id.button2:
                    answer.setText("city: " + host.doCityName());
                    break;
                case android.R.id.button3:
                    answer.setText("location: " + host.getLocation());
                    break;
                default:
                    host.doFinishPlugin(pluginPackage.packageName);
                    proxy.finish();
            }
        } catch (Exception e) {
            answer.setText(String.valueOf(e));
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
