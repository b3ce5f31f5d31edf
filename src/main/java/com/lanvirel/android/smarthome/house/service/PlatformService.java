package com.lanvirel.android.smarthome.house.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.miot.bind.PlatformBind;

/**
 * 平台服务: ServiceBind 以 action com.lanvirel.android.smartHome.all.house.SERVICE 启动并绑定,
 * 拿到的 PlatformBind 经 VSP 登录、登出、向设备和用户发消息; 设备的回复和在线状态由界面
 * (BaseActivity)注册给 VspOperation 的 VspIReceiverListener 收取。登出由调用方经 logoutCu 完成。
 */
public class PlatformService extends Service {

    private final PlatformBind bind = new PlatformBind();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return bind;
    }
}
