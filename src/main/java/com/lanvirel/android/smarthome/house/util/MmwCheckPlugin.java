/*
 * Opens a device's plugin once DownLoadHtmlPlugin reports it ready, either as an APK plugin or as
 * a local or cloud HTML5 package. checkhPlugin hands the Pu and DbModel to the shared downloader,
 * registers this object as its DownCallBack and starts it. onComplete then picks the activity to
 * launch, and onFailure shows the error in a toast. A single instance is shared, so the context
 * from the first getInstance call is used for all launches until onDistory clears it.
 */
package com.lanvirel.android.smarthome.house.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.nativehost.lib.utils.StringUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwH5DeviceActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.plugin.MmwMainPluginActivity;
import com.lanvirel.android.smarthome.house.callback.DownCallBack;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.entity.PluginBean;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.orm.Pu;
import com.ryg.utils.DLUtils;

import java.io.File;

/**
 * 用于检测不同的设备插件，目前有三种，apk,html5本地包，html5网络包
 */
public class MmwCheckPlugin implements DownCallBack {


    @Nullable
    private static MmwCheckPlugin instance;
    /**
     * Built once when the class loads, as the external storage root plus NoFormatConsts.FILE_NAME
     * and "/html/".
     */
    public static final String HTML_PATH = Environment.getExternalStorageDirectory() + "/" + NoFormatConsts.FILE_NAME + "/html/";
    @Nullable
    private DownLoadHtmlPlugin downLoadHtmlPlugin = null;

    @Nullable
    private Pu pu = null;
    @Nullable
    private DbModel dbModel = null;

    @NonNull
    Gson gson = new Gson();

    private Context context;

    public MmwCheckPlugin(Context context) {
        this.context = context;
        this.downLoadHtmlPlugin = DownLoadHtmlPlugin.getInstance(context);
    }

    @Nullable
    public static MmwCheckPlugin getInstance(Context context) {
        // Double-checked creation under the class lock ensures only one instance is made. Later
        // calls ignore the context they pass in.
        if (instance == null) {
            synchronized (MmwCheckPlugin.class) {
                if (instance == null) {
                    instance = new MmwCheckPlugin(context);
                }
            }
        }
        return instance;
    }

    public void checkhPlugin(Pu pu, DbModel dbModel) {
        this.pu = pu;
        this.dbModel = dbModel;
        // The model and this callback are set before init, so a completion or failure raised from
        // init reaches this object with the current model.
        downLoadHtmlPlugin.setDbModel(dbModel);

        //注册回调
        downLoadHtmlPlugin.setDownCallBack(this);
        downLoadHtmlPlugin.init(pu);
    }


    @Override
    public void setProgress(int progress) {

    }


    @Override
    public void onComplete(@NonNull String type, @NonNull Pu p) {

        DbModel local = MmwModelManager.getInstance().getById(p.getModelId() + "");
        String path = "";
        int flag = -1;
        // Maps the downloader's type string to 0, 1 or 2. Any other string leaves flag at -1, and
        // nothing is launched.
        switch (type) {
            case "apk":
                flag = 0;
                break;
            case "nativeH5":
                flag = 1;
                break;
            case "cloudH5":
                flag = 2;
                break;
        }

        switch (flag) {
            case 0:
                try {
                    // The plugin description is JSON stored on the locally saved model. The APK's
                    // file name is taken from its URL and resolved to a readable path.
                    String pulginBeanJson = local.getPlugin();
                    Gson gson = new Gson();
                    PluginBean pluginBean = gson.fromJson(pulginBeanJson, PluginBean.class);
                    path = MultiCard.getInstance().getReadPath(StringUtils.getNameByUrl(pluginBean.getApk()));
                    PackageInfo info = DLUtils.getPackageInfo(context, MultiCard.getInstance().getReadPath(StringUtils.getNameByUrl(pluginBean.getApk())));
                    //校验包
                    if (info != null) {
                        Intent intent = new Intent(context, MmwMainPluginActivity.class);
                        // The Pu is passed as JSON under "puId", and the activity starts with
                        // request code 1002. The stored context must be an Activity for the cast
                        // to succeed.
                        intent.putExtra("puId", gson.toJson(p).toString());
                        ((Activity) context).startActivityForResult(intent, 1002);
                        ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                    } else {
                        File file = new File(path);
                        if (file != null)
                            file.delete();
                        MmwMainActivity.PLUGIN_SECOND_TIME_CLICK=false;
                        ToastUtil.alert(context, context.getString(R.string.t_main_get_package_fail_and_connect_us));
                    }
                } catch (Exception e) {
                    File file = new File(path);
                    if (file != null)
                        file.delete();
                    MmwMainActivity.PLUGIN_SECOND_TIME_CLICK=false;
                    ToastUtil.alert(context, context.getString(R.string.t_main_get_package_fail_and_connect_us));
                }
                break;
            case 1:
            case 2:
                //html5设备插件
                Intent intent = new Intent(context, MmwH5DeviceActivity.class);
                // Local and cloud HTML5 plugins both open the same H5 activity, with the same
                // "puId" extra and request code 1002.
                intent.putExtra("puId", gson.toJson(p).toString());
                ((Activity) context).startActivityForResult(intent, 1002);
                break;

        }

    }

    @Override
    public void onFailure(String error) {
        ToastUtil.alert(context, error);
    }


    public void onDistory() {
        DownLoadHtmlPlugin.getInstance(context).onDistory();
        // Clearing the instance makes the next getInstance build a new one with a new context and
        // a fresh downloader registration.
        if (instance != null) instance = null;
    }
}
