/*
 * Bridges a WebView page to native features. The page calls miotBaseSendContainerData with a JSON
 * message, the shared MiotParseContainer singleton parses it, and the parsed type picks one
 * IFrameworkJavascript handler: IPC cameras, local app services, Bluetooth, business requests,
 * third-party features, VSP serial data, or a fallback. Handlers may return a string straight to
 * the JavaScript caller, start an activity, or pass the message to RxManager to run
 * asynchronously. Some results are pushed back later through synLoad, which calls the page's
 * miotBaseReceiverContainerData on the UI thread. Page state from registerPage and the
 * device-state lists from setAnalyticalDeviceInfo are kept for other classes to read through the
 * getters.
 */
package com.lanvirel.android.smarthome.house.webview.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.ezopen.entity.IpcDelete;
import com.lanvirel.android.ezopen.entity.Userinfo;
import com.lanvirel.android.ezopen.sdk.EzOpenDeviceManager;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.ezopen.utils.AccessTockenUtils;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DBManager;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.BuildConfig;
import com.lanvirel.android.smarthome.house.activity.MmwChooseTypeActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainTestActivity;
import com.lanvirel.android.smarthome.house.activity.framework.HomePlane;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.RxManager;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.dialog.MmwExitDialog;
import com.lanvirel.android.smarthome.house.dialog.SharePopWindow;
import com.lanvirel.android.smarthome.house.hkipc.EZRealPlayActivity;
import com.lanvirel.android.smarthome.house.js.MiotParseContainer;
import com.lanvirel.android.smarthome.house.share.UMShareStateListener;
import com.lanvirel.android.smarthome.house.system.MmwBluetoothManager;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.android.smarthome.house.util.CameraUtils;
import com.lanvirel.android.smarthome.house.util.MmwUpdateFrameworkApk;
import com.lanvirel.android.smarthome.house.util.ResourceHelper;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Android js JavascriptInterface回调接口
 */
public class FrameworkJavascriptImpl implements IFrameworkJavascript, UMShareStateListener {

    /**
     * Hosting activity, used to start activities, show dialogs and post to the UI thread; the
     * "back" message may finish it.
     */
    private Activity mContext;
    /**
     * Static, so it is shared by every instance; setAnalyticalDeviceInfo with data type "0"
     * replaces the whole list rather than appending to it.
     */
    private static List<Map<String, String>> mSnapShotMapList = new ArrayList<>();
    /**
     * Static and shared like the snapshot list; setAnalyticalDeviceInfo replaces it for any data
     * type other than "0".
     */
    private static List<Map<String, String>> mMusicMapList = new ArrayList<>();
    /**
     * Page that receives pushed results in synLoad; while it is null, pushes are silently skipped.
     */
    private WebView mXWalkView;
    /**
     * The seq of the last registerPage message whose pageIndex was not "mainPage"; registering the
     * main page leaves the old value in place.
     */
    private String mSeq;
    /**
     * False until the first registerPage and after a "mainPage" registration; true after any other
     * pageIndex.
     */
    private boolean isMainOrChild;

    protected SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * Used only by "back" when its userdata is "init"; if no callback is set, that back message
     * does nothing.
     */
    private IDecouplingCallBack mDecouplingCallBack;

    public void setDecouplingCallBack(IDecouplingCallBack decouplingCallBack) {
        mDecouplingCallBack = decouplingCallBack;
    }

    public List<Map<String, String>> getSnapShotMapList() {
        return mSnapShotMapList;
    }

    public List<Map<String, String>> getMusicMapList() {
        return mMusicMapList;
    }

    public boolean isMainOrChild() {
        return isMainOrChild;
    }

    public String getSeq() {
        return mSeq;
    }

    public FrameworkJavascriptImpl(Activity context, WebView webView) {
        mContext = context;
        mXWalkView = webView;
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(context);
    }

    /**
     * 规范每个method type请求的返回值，空为iot框架一次性接口
     */
    @JavascriptInterface
    public String miotBaseSendContainerData(String methodName) throws Exception {
        // This value is returned to the JavaScript caller; every handler starts from an empty
        // string, so the page gets "" when nothing is returned synchronously.
        String allowStr = "";
        MiotParseContainer miotParseContainer = MiotParseContainer.getInstance();
        // Parsing must happen before dispatch, because the Bluetooth and thirdShare handlers read
        // their data from this same singleton rather than from methodName.
        miotParseContainer.parseContainer(methodName);
        miotParseContainer.container.getSqe();

        String type = miotParseContainer.getType();
        // A null type would make this String switch throw NullPointerException, which leaves the
        // method like any other exception declared in its throws clause.
        switch (type) {
            case "getIPCSnapshot":
            case "playIPC":
            case "getIPCState":
            case "delIPC":
                //IPC
                allowStr = onIPCService(type, methodName);
                break;
            case "logger":
            case "changeLang":
            case "registerPage":
            case "photoAlbum":
            case "allowPushMsg":
            case "getAllowPushMsg":
            case "updateBaseFramework":
            case "openUpdateHtml":
            case "back":
            case "updatePwd":
            case "sendLogout":
            case "db":
            case "init":
            case "firstConfig":
                //本地服务
                allowStr = onLocalService(type, methodName);
                break;
            case "connectBluetooth":
            case "getBluetoothConnectState":
            case "disconnectBluetooth":
                //蓝牙
                allowStr = onBlueToothService(type, methodName);
                break;
            case "buz":
            case "loadPlugin":
                //业务数据
                allowStr = onBuzService(type, methodName);
                break;
            case "getHelpLifeData":
            case "thirdShare":
            case "analysis":
            case "setAnalyticalDeviceInfo":
            case "loadHttpUrl":
            case "getOutdoorAirIndex":
            case "toast":
            case "loadThirdApp":
                // 第三方接入
                allowStr = onThirdService(type, methodName);
                break;
            case "sendUartdata":
            case "cuToCu":
            case "sendBatchUartData":
                // vsp串口数据
                allowStr = onVspService(type, methodName);
                break;
            // Any type not listed above falls through to onOtherService, which currently answers
            // with an empty string.
            default:
                //其他
                allowStr = onOtherService(type, methodName);
                break;
        }
        return allowStr;
    }

    /**
     * ipc的接口
     */
    @Override
    public String onIPCService(String type, String methodName) throws Exception {
        // Every IPC branch returns an empty string; results come back later through RxManager, the
        // launched activity or synLoad.
        Intent intent;
        String code = "";
        switch (type) {
            case "playIPC":
                // Playback starts only when isFastClick(500) returns true; otherwise the message
                // is dropped without any reply.
                if (ResourceHelper.isFastClick(500)) {
                    Map<String, String> mapPlayvalue = HomeUtils.getIPCSernio(methodName);
                    // The token is replaced only when the message carries a phone key; otherwise
                    // EzOpenManager keeps the token it already held.
                    if (mapPlayvalue.containsKey("phone")) {
                        EzOpenManager.getInstance().setAccToken(AccessTockenUtils.getAccToken(mapPlayvalue.get("phone")));
                    }
                    intent = new Intent(mContext, EZRealPlayActivity.class);
                    intent.putExtra("serialNo", mapPlayvalue.get("mac"));
                    intent.putExtra("puId", mapPlayvalue.get("puId"));
                    // The player's result goes to the hosting activity's onActivityResult under
                    // request code 0x13d.
                    mContext.startActivityForResult(intent, 0x13d);
                }
                break;
            case "getIPCSnapshot":
                //获取IPC快照接口
                if (BuildConfig.isOverseas) {
                    RxManager.getInstance().request(type, methodName);
                    break;
                }
                // parseData fills the static AccessTockenUtils.userInfos and accessTocken that the
                // next lines read, so it must run first.
                AccessTockenUtils.parseData(methodName);
                List<Userinfo> userInfo = AccessTockenUtils.getUserInfos(AccessTockenUtils.userInfos);
                // When users still need tokens, an IPC_accessToken request tagged "image" is sent,
                // but only while a current user exists; otherwise cached tokens allow a direct
                // request; with neither, nothing is sent.
                if (userInfo.size() > 0) {
                    if (sharedPreferencesUtil.getCu() != null) {
                        Map<String, Object> params = new HashMap();
                        params.put("userinfos", userInfo);
                        RxManager.getInstance().request("IPC_accessToken", params, 2, "image");
                    }
                } else {
                    if (AccessTockenUtils.accessTocken.size() > 0) {
                        RxManager.getInstance().request(type, methodName);
                    }
                }
                break;
            // Follows the same token flow as getIPCSnapshot, but tags the token request "state" so
            // its reply is routed to the state query.
            case "getIPCState":
                //获取IPC状态
                if (BuildConfig.isOverseas) {
                    RxManager.getInstance().request(type, methodName);
                    break;
                }
                AccessTockenUtils.parseData(methodName);
                List<Userinfo> userInfo1 = AccessTockenUtils.getUserInfos(AccessTockenUtils.userInfos);
                if (userInfo1.size() > 0) {
                    if (sharedPreferencesUtil.getCu() != null) {
                        Map<String, Object> params = new HashMap();
                        params.put("userinfos", userInfo1);
                        RxManager.getInstance().request("IPC_accessToken", params, 2, "state");
                    }
                } else {
                    if (AccessTockenUtils.accessTocken.size() > 0) {
                        RxManager.getInstance().request(type, methodName);
                    }
                }
                break;
            case "delIPC":
                //删除IPC
                EzOpenManager.getInstance().setAccToken(sharedPreferencesUtil.getYsToken());
                IpcDelete.ContainerDataBean.DataBean dataBean = EzOpenDeviceManager.getInstance().deleteIpcres(methodName);
                synLoad(EzOpenDeviceManager.getInstance().combination(dataBean));
                break;
        }
        return code;
    }

    @Override
    public String onThirdService(String type, String methodName) throws Exception {
        String code = "";
        switch (type) {
            case "toast":
                HomePlane.getInstance().toastContent(mContext, methodName);
                break;
            case "loadHttpUrl":
                HomePlane.getInstance().loadHttpUrl(mContext, methodName);
                break;
            case "loadThirdApp":
                HomePlane.getInstance().loadThirdApp(mContext, methodName);
                break;
            case "getOutdoorAirIndex":
                RxManager.getInstance().request(type, methodName);
                break;
            case "getHelpLifeData":
                // The only third-party branch that answers synchronously.
                code = HomePlane.getHelpLifeJson(methodName);
                break;
            case "setAnalyticalDeviceInfo":
                JSONObject cuObj = new JSONObject(methodName);
                // Missing containerData, data or type keys make getString or getJSONObject throw
                // JSONException, which propagates to the caller.
                String containerData = cuObj.getJSONObject("containerData").getJSONObject("data").getString("type");
                if (containerData.equals("0")) {
                    mSnapShotMapList = HomePlane.getCurrentPuState(methodName);
                } else {
                    mMusicMapList = HomePlane.getCurrentPuState(methodName);
                }
                // Only an MmwMainTestActivity host is told to hide its loading state; other hosts
                // just get the list updated.
                if (mContext instanceof MmwMainTestActivity) {
                    ((MmwMainTestActivity) mContext).synLoadHide(methodName);
                }
                break;
            case "thirdShare":
                //第三方分享
                MiotParseContainer miotParseContainer = MiotParseContainer.getInstance();
                miotParseContainer.parseThirdShare();
                SharePopWindow mSharePopWindow = new SharePopWindow(mContext, miotParseContainer.thirdShare);
                // Registering this class routes share results to shareState below.
                mSharePopWindow.setUmShareListener(this);
                mSharePopWindow.showPopwindow();
                break;
            // Accepted but ignored, so the page still gets an empty string.
            case "analysis":
                //第三方统计
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * 业务接口
     */
    @Override
    public String onBuzService(String type, String methodName) throws Exception {
        String code = "";
        switch (type) {
            case "buz":
                RxManager.getInstance().request(type, methodName);
                break;
            case "loadPlugin":
                // The static flag blocks repeat loads: this class only sets it, and while it stays
                // true every loadPlugin returns at once without loading.
                if (MmwMainActivity.PLUGIN_SECOND_TIME_CLICK) {
                    return code;
                }
                MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = true;
                int modelId = HomeUtils.obtainModelId(methodName);
                long dbTime = MmwModelManager.getInstance().queryDbModelTimeByModelId(modelId);
                // A refresh is requested when the stored model time is at least 600000 ms old and
                // the model id is not 317. Example: stored 11 minutes ago gives 660000 ≥ 600000,
                // so RxManager updates it; stored 5 minutes ago, or id 317, loads the plugin from
                // the database.
                if (System.currentTimeMillis() - dbTime >= 10 * 60 * 1000 && modelId!= 317) {
                    //更新插件
                    RxManager.getInstance().request(type, methodName, modelId + "", sharedPreferencesUtil.getCu().getId());
                } else {
                    //直接加载数据库内的插件
                    HomePlane.getInstance().loadingPlugin(mContext, methodName, null);
                }
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * VSP服务
     */
    @Override
    public String onVspService(String type, String methodName) throws Exception {
        String code = "";
        switch (type) {
            case "sendUartdata":
            case "cuToCu":
            case "sendBatchUartData":
                // All three VSP types are passed through to RxManager unchanged; the reply arrives
                // asynchronously.
                RxManager.getInstance().request(type, methodName);
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * 本地服务
     */
    @Override
    public String onLocalService(String type, String methodName) throws Exception {
        String code = "";
        switch (type) {
            case "sendLogout":
                MmwExitDialog mmwExitDialog = new MmwExitDialog(mContext);
                // The dialog is shown only while the activity is not finishing.
                if (!mmwExitDialog.isShowing() && !mContext.isFinishing()) {
                    mmwExitDialog.show();
                }
                break;

            //框架初始化
            case "init":
                // Framework initialisation answers synchronously with the string built by
                // HomePlane.
                code = HomePlane.getInstance().homeJavaScriptInit(methodName);
                break;
            case "db":
                DBManager dbManager = DBManager.getInstance(mContext);
                // The database result string is returned directly to the JavaScript caller.
                code = dbManager.getDBDealData(methodName);
                break;
            case "firstConfig"://首次配置
                Intent toChooseTypeIntent = new Intent(mContext, MmwChooseTypeActivity.class);
                // The chosen type comes back to the host's onActivityResult under request code
                // 1001.
                mContext.startActivityForResult(toChooseTypeIntent, 1001);
                break;
            case "changeLang"://修改语言
                HomePlane.getInstance().changeLang(mContext, methodName);
                break;
            case "registerPage"://解耦回传页面状态
                JSONObject cuObj = new JSONObject(methodName);
                // Only the exact value "mainPage" marks the main page; any other value marks a
                // child page and also requires a top-level seq, or getString throws.
                String containerData = cuObj.getJSONObject("containerData").getJSONObject("data").getString("pageIndex");
                if (containerData.equals("mainPage")) {
                    isMainOrChild = false;
                } else {
                    isMainOrChild = true;
                    mSeq = cuObj.getString("seq");
                }
                break;
            case "allowPushMsg"://推送设置
                // Push settings are answered asynchronously through synLoad, not through the
                // return value.
                synLoad(HomePlane.getInstance().allowPushMsg(methodName));
                break;
            case "getAllowPushMsg"://获取推送设置是否成功
                synLoad(HomePlane.getInstance().obtainAllowPushMsg(methodName));
                break;
            case "openUpdateHtml":
                // Returns the app version information synchronously to the page.
                code = HomePlane.getInstance().sendApkVersionToJs(mContext);
                break;
            case "updateBaseFramework":
                //框架更新
                MmwUpdateFrameworkApk update = new MmwUpdateFrameworkApk(mContext);
                update.updateBaseFrameworkApk();
                break;
            case "updatePwd":
                HomePlane.getInstance().updatePwd(methodName);
                break;
            case "back":
                JSONObject cuBackObj = new JSONObject(methodName);
                JSONObject dataBack = cuBackObj.getJSONObject("containerData").getJSONObject("data");
                // userdata is optional and defaults to an empty string, which leads to the finish
                // branch.
                String userData = dataBack.has("userdata") ? dataBack.getString("userdata") : "";
                // "init" hands the message to the decoupling callback and keeps the activity open;
                // any other userdata closes the hosting activity.
                if(TextUtils.equals("init",userData)){
                    if (mDecouplingCallBack != null) {
                        mDecouplingCallBack.onCommonDecoupling(type, methodName);
                    }
                }else{
                    mContext.finish();
                }
                break;
            // Accepted but ignored, like analysis.
            case "logger":
                break;
            case "photoAlbum":
                CameraUtils.getInstance().selectPhoto(mContext);
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * 蓝牙接口
     */
    @Override
    public String onBlueToothService(String type, String methodName) throws Exception {
        String code = "";
        // Data is read from the singleton parsed in miotBaseSendContainerData, so these branches
        // rely on being reached through that dispatcher.
        MiotParseContainer miotParseContainer = MiotParseContainer.getInstance();
        switch (type) {
            case "connectBluetooth":
                //存储蓝牙的信息
                HomePlane.saveBluetoothList(miotParseContainer.containerData.getData());
                if (!MmwBluetoothManager.getInstance().hasBluetoothDevice()) {
                    return code;
                }
                MiotBluetoothManager.getInstance().init(PubApplication.getInstance());
                // If the adapter is disabled, the user is asked to enable it and no connection is
                // attempted in this call; otherwise the connect request goes to RxManager.
                if (!MiotBluetoothManager.getInstance().isEnable()) {
                    MiotBluetoothManager.getInstance().startBluetooth(mContext, 200);
                } else {
                    RxManager.getInstance().request(type, methodName);
                }
                break;
            case "disconnectBluetooth":
                JSONObject jsDataArrs = new JSONObject(miotParseContainer.containerData.getData());
                // Every entry in the pus array must have a mac key; the devices are disconnected
                // one at a time, and an empty array returns early.
                JSONArray arrs = jsDataArrs.getJSONArray("pus");
                if (arrs == null || arrs.length() == 0) {
                    return code;
                }
                for (int i = 0; i < arrs.length(); i++) {
                    JSONObject obj = (JSONObject) arrs.get(i);
                    String mac = obj.getString("mac");
                    MiotBluetoothManager.getInstance().disconnect(mac);
                }
                break;
            case "getBluetoothConnectState":
                // Connection state is answered synchronously as a JSON string.
                code = HomePlane.getBluetoothStateJson(miotParseContainer.containerData.getData());
                break;
        }
        return code;
    }

    /**
     * 其他接口
     */
    @Override
    public String onOtherService(String type, String methodName) throws Exception {
        // Fallback for unknown types: the page always gets an empty string.
        String code = "";
        return code;
    }

    /**
     * Returns true once the script is queued on the UI thread and false only if runOnUiThread
     * throws; the page's handling of the result is not reflected. For example, the value it's is
     * sent as 'it\'s', and a null value becomes the text null.
     */
    private boolean synLoad(final String value) {
        boolean bo = true;
        // 转义后放入js单引号字符串，防止数据中的引号截断脚本
        final String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        try {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mXWalkView != null) {
                        // A javascript: URL runs the page's miotBaseReceiverContainerData function
                        // with the escaped value.
                        mXWalkView.loadUrl("javascript:miotBaseReceiverContainerData('" + escaped + "')");
                    }
                }
            });
        } catch (Exception e) {
            bo = false;
        }
        return bo;
    }

    @Override
    public void shareState(int stateCode, String msg, String platformName) {
        // A state code of 0 is silent; any other code shows the message as a toast.
        if (stateCode != 0) {
            ToastUtil.alert(mContext, msg);
        }
    }
}
