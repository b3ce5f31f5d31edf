/*
 * Opens the plugin for one device. The launch intent carries the device as JSON, which is parsed
 * into a Pu, and the model's configuration is read to find the plugin apk. A
 * MmwDlPluginInterfaceImpl is registered as the plugin's host interface before the apk is loaded.
 * The first activity declared in the apk is then started with the device id, scene flag and
 * language. The package name is kept in a static field that the interface clears when the plugin
 * finishes. Every failure shows a toast, and failures in onCreate also close this activity.
 */
package com.lanvirel.android.smarthome.house.activity.plugin;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.plugin.common.MainInterfaceManager;
import com.google.gson.Gson;
import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.nativehost.lib.utils.StringUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.entity.PluginBean;
import com.lanvirel.android.smarthome.house.system.KindManager;
import com.lanvirel.orm.Pu;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.utils.DLUtils;

import java.io.File;

/**
 * 加载插件页面
 */
public class MmwMainPluginActivity extends BaseActivity {


    /**
     * Package of the plugin being shown; findPlugin sets it and
     * MmwDlPluginInterfaceImpl.doFinishPlugin clears it.
     */
    public static String dlpackageName = "";
    public static final String PU_ID = "puId";


    @Nullable
    private Pu dbPu = null;
    @Nullable
    private MmwDlPluginInterfaceImpl mainInterfaceImpl = null;


    /**
     * Passed to the plugin as "param_is_scence"; onCreate never changes it, so it stays false.
     */
    private boolean isSecenMode = false;

    /**
     * Holds the JSON text of the device taken from the intent, even though the key is named PU_ID.
     */
    private String pid = "";

    @NonNull
    private Gson gson = new Gson();


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the extra is missing, pid is null and equals throws. The catch below then shows
            // the same toast and finishes.
            pid = getIntent().getStringExtra(PU_ID);
            if (pid.equals("")) {
                ToastUtil.alert(context, getString(R.string.t_apk_plugin_get_device_fail));
                finish();
            } else {
                dbPu = gson.fromJson(pid, Pu.class);
                // 传设备id过来 根据设备id/modelid获取model的数据 获取和设备关联的插件
                DbModel puModel = KindManager.getInstance().getPuModel(dbPu.getModelId() + "");//获取设备配置的信息
                if (puModel != null) {
                    // The model's plugin field is itself JSON; its apk URL is reduced to a file
                    // name and turned into a local read path.
                    PluginBean pluginBean = gson.fromJson(puModel.getPlugin(), PluginBean.class);
                    mainInterfaceImpl = new MmwDlPluginInterfaceImpl(context, dbPu);
                    //设置插件接口的实现类
                    MainInterfaceManager.setMainInterfaceManager(mainInterfaceImpl);
                    String pluginPath = MultiCard.getInstance().getReadPath(StringUtils.getNameByUrl(pluginBean.getApk()));
                    findPlugin(pluginPath);
                } else {
                    ToastUtil.alert(context, getString(R.string.t_apk_plugin_get_device_fail));
                    finish();
                }
            }
        } catch (Exception e) {
            ToastUtil.alert(context, getString(R.string.t_apk_plugin_get_device_fail));
            finish();
        }


    }


    /**
     * 加载插件
     * plugin
     * 插件apk的路径
     */

    private void findPlugin(@NonNull String plugin) {
        try {
            String apkPath = plugin;
            PackageInfo packageInfo = DLUtils.getPackageInfo(this, apkPath);
            // Null package info means the apk could not be parsed. The file is deleted so it can
            // be downloaded again, and this activity stays open.
            if (packageInfo == null) {
                File file = new File(apkPath);
                if (!file.equals("")) {
                    file.delete();
                }
                ToastUtil.alert(context, getString(R.string.t_apk_plugin_format_error_down_again));
                return;
            }
            String activityName = "";
            //插件中第一个Activity为入口activity
            if (packageInfo.activities != null && packageInfo.activities.length > 0) {
                // With no declared activities, the name stays "" and the intent is built with an
                // empty activity name.
                activityName = packageInfo.activities[0].name;
            }
            dlpackageName = packageInfo.packageName;
            // 加载插件
            DLPluginManager.getInstance(this).loadApk(apkPath);
            // 获取文件之后就要设置数据了
            DLPluginManager dlPluginManager = DLPluginManager.getInstance(this);

            DLIntent dlIntent = new DLIntent(packageInfo.packageName, activityName);
            if (dbPu != null) {//设备
                dlIntent.putExtra("param_puid", dbPu.getId());
            } else {//场景
                dlIntent.putExtra("param_puid", pid);
            }
            dlIntent.putExtra("param_is_scence", isSecenMode);
            dlIntent.putExtra("language", sharedPreferencesUtil.getLanguage() + "");
            //打开插件
            dlPluginManager.startPluginActivity(this, dlIntent);
            // Closes this loader once the plugin activity has been started.
            finishAct();

        } catch (Exception e) {
            ToastUtil.alert(context, getString(R.string.t_apk_plugin_format_error));
        }
    }
}
