/*
 * Base for the app's activities: it holds shared helpers and receives device, login and network
 * callbacks. onCreate sets up the application, dialog, image options, preferences and saved
 * language. onResume points the static listener slots of VspOperation, VspReconnectService and
 * NetworkBroadcastReceiver at this activity's callbacks, so the most recently resumed activity
 * gets the events. Those callbacks store device state through MmwPuStateManager and the
 * native_h5_pu table, post EventBus events and then call empty protected hooks that subclasses
 * override. onDestroy clears the slots only while they still hold this activity's callbacks.
 */
package com.lanvirel.android.smarthome.house.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.miot.service.ServiceBind;
import com.ralvolin.qiaoqiao.VspOperation;
import com.ralvolin.qiaoqiao.listener.VspIReceiverListener;
import com.google.gson.Gson;
import com.obsalor.JPushManager;
import com.lanvirel.android.autolayout.view.AutoLayoutActivity;
import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DBManager;
import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.callback.NetworkCallBack;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.plugin.MmwDlPluginInterfaceImpl;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbPuState;
import com.lanvirel.android.smarthome.house.dialog.WebServiceDialog;
import com.lanvirel.android.smarthome.house.entity.EventBean;
import com.lanvirel.android.smarthome.house.service.VspReconnectService;
import com.lanvirel.android.smarthome.house.system.MmwBluetoothManager;
import com.lanvirel.android.smarthome.house.system.MmwPuStateManager;
import com.lanvirel.android.smarthome.house.util.DownLoadHtmlPlugin;
import com.lanvirel.android.smarthome.house.util.MmwChangeLang;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.MmwUpdateFrameworkApk;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.android.smarthome.house.util.SmartConfigManager;
import com.lanvirel.android.smarthome.receiver.NetworkBroadcastReceiver;
import com.lanvirel.orm.Cu;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import java.lang.reflect.Field;

public abstract class BaseActivity extends AutoLayoutActivity {

    protected PubApplication application = null;
    protected Context context = null;
    protected WebServiceDialog webServiceDialog = null;
    /**
     * Static, so every BaseActivity instance shares one flag; networkCallBack rewrites it on each
     * network change.
     */
    protected static boolean isConnect = true;
    protected BitmapUtils bitmapUtils = null;
    protected SharedPreferencesUtil sharedPreferencesUtil;
    protected MultiCard multiCard;
    protected MmwUpdateFrameworkApk frameworkApk = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        context = this;
        // onCreate runs on the main thread, so this Handler is bound to the main looper.
        new ToastUtil(new Handler());
        //通过基类的引用获取Application
        application = (PubApplication) PubApplication.getInstance();
        // Registering here lets finishAct, finishAllAct and onDestroy later pop this activity from
        // the same manager.
        application.getActivityManager().pushActivity(this);
        multiCard = MultiCard.getInstance();
        // 图片加载
        bitmapUtils = new BitmapUtils(context);
        webServiceDialog = new WebServiceDialog(context);
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
        //获取系统默认语言 然后切换为保存的语言
        MmwChangeLang.getSystemLanguageCode(this);
        MmwChangeLang.changeLanguage(this, sharedPreferencesUtil.getLanguage());
    }

    @Override
    protected void onResume() {
        // Listeners are registered on every resume because the slots are static and are taken over
        // by whichever activity resumed last.
        VspOperation.setIVspStateListener(mVspStateListener);
        VspReconnectService.setIVspConnectListener(mIVspConnectListener);
        NetworkBroadcastReceiver.networkCallBack = networkCallBack;
        // NetworkHelper.isConnected returns an int; 0 is treated as disconnected, and any other
        // value is passed on as the connection type.
        int connectState = NetworkHelper.isConnected(context);
        this.judgeNetConnectionType(connectState != 0, connectState);
        super.onResume();
    }

    /**
     * 显示网络请求指示器
     */
    protected void showDialog() {
        if (webServiceDialog != null) {
            webServiceDialog.showDilaog();
        }
    }

    /**
     * 移除本次网络请求提示
     */
    protected void dissMessDialog() {
        if (webServiceDialog != null) {
            webServiceDialog.cancelPopupWindow();
        }
    }

    /**
     * 接收到设备的状态信息
     *
     * @param puId
     * @param uart 设备状态信息
     */
    protected void onReceiverPuMessage(int code, String puId, String uart) throws Exception {
    }

    /**
     * 接收到设备的状态信息
     *
     * @param puId  设备id
     * @param state 设备在线状态 1在线 0离线
     */
    protected void onReceiverPuState(String puId, String state, String squ) throws Exception {
    }

    /**
     * Receives VSP platform callbacks: logout, device data, device online state and heartbeat
     * loss. Each one updates shared state before calling the matching subclass hook.
     */
    VspIReceiverListener mVspStateListener = new VspIReceiverListener() {
        /**
         * 本机登陆成功返回
         */
        @Override
        public void onReceiverLogin(String state) {

        }

        /*
         * 本机退出登录返回
         */
        @Override
        public void onReceiverLogout(String state) {
            // Wrapped in runOnUiThread because the block shows a toast, finishes activities and
            // starts a new one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ToastUtil.alert(BaseActivity.this, getResources().getString(R.string.cu_loginout));
                        if (frameworkApk != null) {
                            frameworkApk.onDestory();
                        }

                        // logoutCu runs on its own thread so the UI thread does not wait on it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (application.getBind() != null)
                                    application.getBind().logoutCu(null);
                            }
                        }).start();
                        stopService(new Intent(BaseActivity.this, VspReconnectService.class));
                        // Blanks the saved account id and password and turns auto logon off, so
                        // the next start does not log in with the old credentials.
                        Cu cu = sharedPreferencesUtil.getCu();
                        cu.setId("");
                        cu.setPassword("");
                        sharedPreferencesUtil.setJsonLoginCu(new Gson().toJson(cu));
                        sharedPreferencesUtil.setAutoLogon(false);
                        if (DownLoadHtmlPlugin.getInstance() != null) {
                            DownLoadHtmlPlugin.getInstance().cancelDialog();
                        }
                        SmartConfigManager.getInstance().stopSmartConfig();
                        SmartConfigManager.getInstance().setSmartConfigCallBack(null);
                        MmwMainActivity.LOGOUT_CU = true;
                        MmwBluetoothManager.getInstance().clearData();
                        MiotBluetoothManager.getInstance().close();
                        //清除硬件别名
                        JPushManager.getInstance(getApplicationContext()).removeAlias();
                        if (ServiceBind.getInstance() != null) {
                            ServiceBind.getInstance().stopBind();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Pops the tracked activities through the activity manager, then opens
                    // MmwMainActivity with the slide animation.
                    finishAllAct(null);
                    Intent intent = new Intent(context, MmwMainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_left_in, R.anim
                            .activity_right_out);
                }
            });
        }

        /*
         * 硬件的状态信息
         */
        @Override
        public void onReceiverTTdataMeaasge(int code, String puid, String uart) {
            // puid must parse as an int, or NumberFormatException is thrown; data from this one id
            // is dropped before any processing.
            if (Integer.parseInt(puid) == 100059) {
                return;
            }
            // The raw uart is repacked first; an empty result stops here, before the hook,
            // storage, event or broadcast.
            uart = MmwParseUartUtils.packMlccs(uart);
            if (TextUtils.isEmpty(uart)) {
                return;
            }
            try {
                // The subclass hook runs before storage; its exceptions are caught so the record
                // below is still updated.
                onReceiverPuMessage(code, puid, uart);
            } catch (Exception e) {
                e.printStackTrace();
            }

            DbPuState mPuState = MmwPuStateManager.getInstance().findById(puid);
            // The stored and posted value is the parsed form (doLinkBindParse, then byteToStr),
            // while the plugin broadcast below carries the packed uart.
            String lastUartdata = MmwParseUartUtils.byteToStr(MmwParseUartUtils.doLinkBindParse(uart));
            // Messages with code 1 are stored but not posted to EventBus.
            if (code != 1)
                EventBus.getDefault().post(new EventBean(puid, lastUartdata).setType(EventBean.VSP_TTDATA));
            // Upsert: an existing record only gets its last data replaced. A new one starts with
            // empty line and seq, which onReceiverPuStateMessage fills later.
            if (mPuState != null) {
                mPuState.setLastUartdata(lastUartdata);
                MmwPuStateManager.getInstance().update(mPuState);
            } else {
                DbPuState puState = new DbPuState();
                puState.setPuId(puid);
                puState.setLine("");
                puState.setSeq("");
                puState.setLastUartdata(lastUartdata);
                puState.setTime(Long.toString(System.currentTimeMillis()));
                MmwPuStateManager.getInstance().save(puState);
            }
            // 向插件发送信息
            if (MmwDlPluginInterfaceImpl.puId != null) {
                String pu_id = MmwDlPluginInterfaceImpl.puId;
                if (pu_id.equals(puid)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("param_puid", puid);
                    bundle.putString("pu_send_msg", uart);
                    intent.putExtras(bundle);
                    intent.setAction("com.android.plugin.pu_send_msg_action");
                    context.sendBroadcast(intent);
                }
            }
        }

        /**
         * @param puId 设备的ID
         * @param line 设备状态码 0 离线 1 在线
         * @param squ  设备上线序号
         */
        @Override
        public void onReceiverPuStateMessage(String puId, @NonNull String line, String squ) {
            // Same upsert pattern as for data messages, here refreshing line, seq and time.
            DbPuState mPuState = MmwPuStateManager.getInstance().findById(puId);
            if (mPuState != null) {
                mPuState.setLine(line);
                mPuState.setSeq(squ);
                mPuState.setTime(System.currentTimeMillis() + "");
                MmwPuStateManager.getInstance().update(mPuState);
            } else {
                DbPuState puState = new DbPuState();
                puState.setPuId(puId);
                puState.setLine(line);
                puState.setSeq(squ);
                puState.setLastUartdata("");
                puState.setTime(Long.toString(System.currentTimeMillis()));
                MmwPuStateManager.getInstance().save(puState);
            }
            try {
                // Mirrors the online state into native_h5_pu; both values are quoted with
                // sqlEscapeString, and failures are printed and ignored.
                DBManager.getInstance(context).dbUpdate("update native_h5_pu set state = "
                        + DatabaseUtils.sqlEscapeString(line) + " where " +
                        "_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(puId)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The extra SQL update runs only for an offline state "0" on a device that already has
            // records.
            if (MmwPuStateManager.getInstance().getCount(puId) > 0 && line.equals("0")) {
                MmwPuStateManager.getInstance().upDateDeviceStateSql(puId, line, squ);
            }
            // Listeners get the EventBus event before this activity's own hook runs.
            EventBus.getDefault().post(new EventBean(puId, line, squ).setType(EventBean.VSP_PUSTATE));
            try {
                onReceiverPuState(puId, line, squ);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /*
         * 接收到vs服务器发送的心跳包
         */
        @Override
        public void onReceiverServicePlatformDisconnect(String index) {
            // Ignored unless auto logon is on. Every index is sent to the heartbeat hook on the UI
            // thread, and an index that parses to 4 also starts VspReconnectService.
            if (sharedPreferencesUtil.getAutoLogon()) {
                vspHeartbeatTimesTip(index);
                if (Integer.parseInt(index) == 4) {
                    startService(new Intent(BaseActivity.this, VspReconnectService.class));
                }
            }
        }
    };

    /**
     * Forwards reconnect results from VspReconnectService to the overridable hooks below.
     */
    @NonNull
    VspReconnectService.IVspConnectListener mIVspConnectListener = new VspReconnectService.IVspConnectListener() {
        @Override
        public void vspConnectSuccess() {
            onVspConnectSuccess();
        }

        @Override
        public void vspConnectFail() {
            onVspConnectFail();
        }
    };

    // 网络改变监听
    @NonNull
    NetworkCallBack networkCallBack = new NetworkCallBack() {
        @Override
        public void networkConnect(boolean isNetworkAlive, boolean isWifi) {
            int connectState = NetworkHelper.isConnected(context);
            // Connectivity is treated as lost only when both flags are false; either one true
            // counts as connected.
            if (!isNetworkAlive && !isWifi) {
                isConnect = false;
                judgeNetConnectionType(isConnect, connectState);
            } else {
                isConnect = true;
                judgeNetConnectionType(isConnect, connectState);
            }
        }
    };

    /**
     * 网络状态的回调 可重写
     */
    protected void onNetWorkCallBack() {
    }

    /**
     * 网络状态
     */
    protected void judgeNetConnectionType(boolean isConnect, int connectType) {
    }

    /**
     * 重启网络改变监听的回调
     */
    protected void setReNetworkCallBack() {
        // Reclaims the static receiver slot, for example after another component has replaced it.
        NetworkBroadcastReceiver.networkCallBack = networkCallBack;
    }

    /**
     * 关闭当前activity
     */
    protected void finishAct() {
        if (application != null) {
            application.getActivityManager().popActivity(this);
        }
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    /**
     * 退出登录时，关闭所有页面（返回主页）
     *
     * @param aClass
     */
    protected void finishAllAct(Class<?> aClass) {
        application.getActivityManager().popAllActivityExceptOne(aClass);
    }

    /**
     * vsp连接成功
     */
    protected void onVspConnectSuccess() {
    }

    /**
     * vsp连接失败
     */
    protected void onVspConnectFail() {
    }

    /* 心跳包超时
     */
    protected void onVspHeartbeatTimesTip(String num) {
    }

    /**
     * Puts the heartbeat hook on the UI thread, since the platform callback that calls it is not
     * wrapped.
     */
    private void vspHeartbeatTimesTip(final String num) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onVspHeartbeatTimesTip(num);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dissMessDialog();
        // isFinishing is false when the activity is destroyed for a configuration change, so it
        // stays in the manager then.
        if (application != null && isFinishing()) {
            application.getActivityManager().popActivity(this);
        }
        // The slots are cleared only if they still hold this activity's callback; if a later
        // activity has registered its own, that registration is kept.
        if (NetworkBroadcastReceiver.networkCallBack == networkCallBack) {
            VspOperation.setIVspStateListener(null);
            VspReconnectService.setIVspConnectListener(null);
            NetworkBroadcastReceiver.networkCallBack = null;
        }
    }


    /**
     * 设置状态栏背景色
     *
     * @param isStart     为true时不做处理
     * @param statusColor 颜色 （-1 使用默认颜色）
     */
    protected void setStatusColor(@NonNull Activity activity, boolean isStart, int statusColor) {
        // isStart true leaves the status bar untouched.
        if (isStart) return;
        Window window = activity.getWindow();
        int color = activity.getResources().getColor(R.color.color_black_100);
        // -1 means "use the default black"; because Color.WHITE is also -1, opaque white cannot be
        // passed and falls back to the default.
        if (statusColor != -1) color = statusColor;
        // From API 21 the window draws the bar background itself, so the color is set directly
        // after removing translucency.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 设置状态栏可绘制模式
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 设置状态栏可绘制模式
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 需要先将状态栏设置为透明
            ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            // On API 19–20 the bar is made translucent and a colored view of bar height is placed
            // at the top of the content.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(this);
            // 为内容视图留出状态栏的高度
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView
                        .getLayoutParams();
                // The first content child is pushed down by the bar height unless it is already
                // that far down or is itself bar-sized. For example, a 72 px bar moves topMargin
                // from 0 to 72.
                if (lp != null && lp.topMargin < statusBarHeight
                        && lp.height != statusBarHeight) {
                    // 适配状态栏
                    ViewCompat.setFitsSystemWindows(mChildView, false);
                    lp.topMargin += statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }
            // A bar-height first child is taken to be a bar view added earlier and only recolored,
            // so repeated calls do not stack views.
            View statusBarView = mContentView.getChildAt(0);
            if (statusBarView != null && statusBarView.getLayoutParams() != null &&
                    statusBarView.getLayoutParams().height == statusBarHeight) {
                statusBarView.setBackgroundColor(color);
                return;
            }
            statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            statusBarView.setBackgroundColor(color);
            // Inserted at index 0 so the check above finds it on the next call.
            mContentView.addView(statusBarView, 0, lp);
        }
    }

    protected void setStatusColor(@NonNull Activity activity, boolean isStart) {
        setStatusColor(activity, isStart, -1);
    }

    /**
     * Reads the platform status_bar_height id through reflection on com.android.internal.R$dimen;
     * any failure leaves the result at 0.
     */
    protected int getStatusBarHeight(@NonNull Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
