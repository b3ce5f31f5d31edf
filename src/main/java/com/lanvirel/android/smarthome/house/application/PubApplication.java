package com.lanvirel.android.smarthome.house.application;

import android.content.ServiceConnection;
import android.support.annotation.Nullable;

import com.android.miot.bind.Bind;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.data.AppUser;
import com.lanvirel.android.smarthome.house.entity.ActivityLifecycleCallbacksImpl;
import com.lanvirel.android.smarthome.house.system.KindManager;
import com.lanvirel.android.xutils.lib.app.MmwAppcation;
import com.lanvirel.pu.IAgent;
import com.obsalor.JPushManager;

import org.xutils.x;

/**
 * The app: sets up xUtils, push and the camera SDK, and holds the binder of the platform service (ServiceBind) that login,
 * logout and the device messages go through.
 */
public class PubApplication extends MmwAppcation {

    /** Login state of the air monitor's cloud (10 is logged in), kept by SmartConfigManager. */
    public static int airLoginStuta = 0;

    public boolean isAppUser = false;
    @Nullable
    public AppUser appUser = null;
    public String app = "";

    @Nullable
    private Bind bind = null;
    @Nullable
    private ServiceConnection serviceConnection = null;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());
        JPushManager.getInstance(this).init();
        EzOpenManager.getInstance().init(this);
    }

    public void setBind(@Nullable Bind bind, @Nullable ServiceConnection serviceConnection) {
        this.bind = bind;
        this.serviceConnection = serviceConnection;
    }

    @Nullable
    public Bind getBind() {
        return bind;
    }

    @Nullable
    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    /**
     * The codec agent that the stored model's plugin names, or null when the model or the service
     * is not there.
     */
    @Nullable
    public IAgent getAgentByModel(String modelId) throws Exception {
        DbModel model = KindManager.getInstance().getPuModel(modelId);
        if (model == null || bind == null) {
            return null;
        }
        return bind.getPuAgent(this, model);
    }
}
