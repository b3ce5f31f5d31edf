/*
 * Connects the home page's JavaScript layer to native code. Incoming JSON messages are parsed into
 * a container name or code, which the caller uses to choose a handler. Most other methods either
 * act on a request or build a reply JSON string for the page. The requests cover loading a device
 * plugin, changing language, switching push on or off, sending serial data and managing Bluetooth.
 * Replies share one envelope of container, seq and containerData, with code and data nested
 * inside. homeMainJavaScript stores the request seq in the static SEQ, which getScanQrcode and
 * getPicturesPath read back, so the parse must run before those replies are built.
 */
package com.lanvirel.android.smarthome.house.activity.framework;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.miot.webservice.PlatformManager;
import com.ralvolin.qiaoqiao.VspOperation;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.obsalor.JPushManager;
import com.brivono.result.BDLocResult;
import com.luban.Luban;
import com.lanvirel.android.Result;
import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.bluetooth.Utils;
import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.ezopen.utils.AccessTockenUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.BuildConfig;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.MmwLoadThirdUrlActivity;
import com.lanvirel.android.smarthome.house.activity.MmwMainActivity;
import com.lanvirel.android.smarthome.house.activity.framework.json.FrameworkJsonBuildImp;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwBluetooth;
import com.lanvirel.android.smarthome.house.data.AppUser;
import com.lanvirel.android.smarthome.house.dialog.DownLoadTipDialog;
import com.lanvirel.android.smarthome.house.entity.AllowPushMsgBean;
import com.lanvirel.android.smarthome.house.entity.CommonBean;
import com.lanvirel.android.smarthome.house.entity.HelpLifeBean;
import com.lanvirel.android.smarthome.house.entity.PictureBean;
import com.lanvirel.android.smarthome.house.entity.ToastContentBean;
import com.lanvirel.android.smarthome.house.entity.UpdatePwdBean;
import com.lanvirel.android.smarthome.house.entity.VersionBean;
import com.lanvirel.android.smarthome.house.hkipc.EZRealPlayActivity;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.lanvirel.android.smarthome.house.system.MmwBluetoothManager;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.android.smarthome.house.util.ACache;
import com.lanvirel.android.smarthome.house.util.AndroidWeatherUtils;
import com.lanvirel.android.smarthome.house.util.AppSystemUtils;
import com.lanvirel.android.smarthome.house.util.DownLoadHelperUtils;
import com.lanvirel.android.smarthome.house.util.DownLoadHtmlPlugin;
import com.lanvirel.android.smarthome.house.util.MmwChangeLang;
import com.lanvirel.android.smarthome.house.util.MmwCheckPlugin;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.OpertingUtils;
import com.lanvirel.android.smarthome.house.util.PermissionManager;
import com.lanvirel.android.smarthome.house.util.PostFile;
import com.lanvirel.android.smarthome.house.util.ResourceHelper;
import com.lanvirel.android.smarthome.house.util.RxDownLoadUtils;
import com.lanvirel.android.smarthome.house.util.SharedPreferencesUtil;
import com.lanvirel.android.webservice.lib.WebserviceBean;
import com.lanvirel.android.xutils.lib.app.MmwAppcation;
import com.lanvirel.orm.Cu;
import com.lanvirel.orm.Pu;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;

/**
 * home的所有关于js的业务处理
 * 返回js也是拿这个类处理
 * java通过URL跳转的js
 */

public class HomePlane {
    /**
     * Container names and request codes that the parsing methods compare with the container field
     * and containerData code of messages from the page.
     */
    public final static String HOME_JS_VSP="vsp";//vsp对象
    public final static String HOME_JS_BUZ="buz";//复杂业务
    public final static String HOME_JS_DB="db";//数据
    public final static String HOME_JS_ANALYSIS="analysis";//analysis
    public final static String HOME_JS_CURRENT_PU_STATE="setAnalyticalDeviceInfo";//当前型号的状态
    public final static String HOME_JS_FIRSTCONFIG="firstConfig";//firstConfig对象
    public final static String HOME_JS_PHOTO_ALBUM="photoAlbum";//打开相册
    public final static String HOME_JS_SCANQRCODE="scanQRCode";//扫描二维码
    public final static String HOME_JS_TAKINGPICTURES="takingPictures";//拍照
    public final static String HOME_JS_BASE_SERVICE="baseService";//基础类
    public final static String HOME_JS_BASE_INIT="init";//init
    public final static String HOME_JS_BASE_REGISTER_PAGE="registerPage";//registerPage
    public final static String HOME_JS_BASE_SEND_CAMERA="getIPCSnapshot";//getIPCSnapshot
    public final static String HOME_JS_BASE_CAMERA_STATE="getIPCState";//getIPCState
    public final static String HOME_JS_BASE_CAMERA_PLAY="playIPC";//playIPC
    public final static String HOME_JS_BASE_CAMERA_DELETE="delIPC";//删除摄像头密码
    public final static String HOME_JS_BASE_SEND_UARTDATA="sendUartdata";//发送串口数据
    public final static String HOME_JS_BASE_LOGGER="logger";//logger
    public final static String HOME_JS_THIRDSHARE="operatingConfig";//设备--设置通用型
    public final static String HOME_JS_BASE_OPEN_UPDATE_HTML="openUpdateHtml";//点击更新
    public final static String HOME_JS_BASE_CHANGELANG="changeLang";//切换语言
    public final static String HOME_JS_GETOUTDOORAIRINDEX="getOutdoorAirIndex";//获取室外空气质量
    public final static String HOME_JS_BASE_UPDATE_BASE_FRAME_WORK="updateBaseFramework";//首页框架升级
    public final static String HOME_JS_BASE_SENDLOGOUT="sendLogout";//sendLogout
    public final static String HOME_JS_ThirdShare="thirdShare";//程序通用配置页面启动第三方页面分享
    public final static String HOME_JS_TOAST="toast";//吐司内容
    public final static String HOME_JS_FINISHTHIRDURL="finishThirdUrl";//关闭externalUrl页面请求
    public final static String HOME_JS_BASE_LOADING_PLUGIN="loadPlugin";//Java跳转插件
    public final static String HOME_JS_THIRDPARTYSERVICE="thirdPartyService";//快捷服务
    public final static String HOME_JS_UPDATEPWD="updatePwd";//修改密码
    public final static String HOME_JS_TITLESTATE="titleState";
    public final static String HOME_JS_LOADSCENEImage="loadSceneImage";//场景图片下载通知
    public static final String HOME_JS_CONNECTBLUETOOTH = "connectBluetooth";//连接蓝牙
    public static final String HOME_JS_DISCONNECTBLUETOOTH = "disconnectBluetooth";//断开蓝牙
    public static final String HOME_JS_GETBLUETOOTHCONNECTSTATE = "getBluetoothConnectState";//获取蓝牙连接状态
    public static final String HOME_JS_VSP_SEND_UARTDATA = "cuToCu";//发送数据给服务器
    public static final String HOME_JS_SESSIONTIMEOUT = "sessionTimeOut";//cu 登录后sessionid过期
    public static final String HOME_JS_ALLOWPUSHMSG = "allowPushMsg";//it's allow push message
    public static final String HOME_JS_GETALLOWPUSHMSG = "getAllowPushMsg";//obtain something allow or not
    public static final String HOME_JS_BACK = "back";//返回
    public static final String HOME_JS_SEND_BATCH_UARTDATA = "sendBatchUartData";//批量传送串口指令
    public static final String HOME_JS_HELP_LIFE = "getHelpLifeData";//帮帮
    public static final String HOME_JS_BUY = "buy";//购买
    public static final String HOME_JS_THIRD_LOCATION="location";//获取定位
    public static final String HOME_JS_THIRD_LOAD_URL="loadHttpUrl";
    public static final String HOME_JS_THIRD_LOAD_THIRDAPP="loadThirdApp";
    public static final String HOME_RX_download_AD="downLoadAdversiting";
    public static final String HOME_RX_RESOURCE_CONFIG="getResourceConfig";
    public static final String HOME_RX_IPC_ACCESSTOKEN="IPC_accessToken";

    public static final int VSP_CUTOPU_TTCONTENT = 4001;//vsp cu to pu
    public static final int VSP_CUTOCU_TTCONTENT = 4002;


    /**
     * Sequence id of the last request parsed by homeMainJavaScript; getScanQrcode and
     * getPicturesPath echo it so the page can pair the reply with its request.
     */
    public static String SEQ = "";
    /**
     * Holds the object made by the latest getInstance call; every call replaces it.
     */
    public static HomePlane instance = null;
    private SharedPreferencesUtil sharedPreferencesUtil = null;
    private DownLoadTipDialog loadTipDialog = null;
    private PubApplication pubApplication = null;
    /**
     * Per-instance values from the last request passed to homeJavaScript or homeJavaScriptInit;
     * seq is echoed in the init reply.
     */
    String seq = "";
    String methodName = "";
    String container = "";

    public HomePlane() {
        if (pubApplication == null) {
            pubApplication = (PubApplication) PubApplication.getInstance();
        }
        // The preferences helper supplies location, language, login user and cached settings to
        // nearly every instance method.
        sharedPreferencesUtil = SharedPreferencesUtil.getInstance(pubApplication);
    }

    /**
     * 创建对象实例
     */
    public static HomePlane getInstance() {
        // Each call builds a fresh HomePlane rather than reusing instance, so seq, methodName and
        // container start empty for every caller.
        instance = new HomePlane();
        return instance;
    }

    /**
     * 判断是什么指令
     *
     * @return
     */
    public String homeJavaScript(String data) {
        // Returns the key the caller dispatches on. The result is ERROR when either Gson parse
        // yields null, and the container name itself for buz and db. For the other listed
        // containers, or any container that carries containerData, it is the containerData code.
        // Example: {container:"vsp", containerData:{code:"cuToCu"}} gives cuToCu, and
        // {container:"db"} gives db. An unknown container without containerData gives the empty
        // string.
        String result = "";
        Gson gson = new Gson();
        // The same text is read twice: CommonBean supplies seq and container, WebserviceBean
        // supplies the nested code and method name.
        CommonBean commonbean = gson.fromJson(data, CommonBean.class);
        if (commonbean == null) {
            result = "ERROR";
        }else{
            WebserviceBean bean = gson.fromJson(data, WebserviceBean.class);
                if (bean == null) {
                result = "ERROR";
            }else{
                // Failures here are swallowed, so a message without containerData.data still
                // reaches the dispatch below, and methodName keeps whatever value it had before.
                try {
                    seq = commonbean.getSeq();
                    methodName = bean.getContainerData().getData().getMethodName();
                } catch (Exception e) {

                }
                // container must be present, because equals is called on it; a message without a
                // container field throws NullPointerException at the next line.
                container = commonbean.getContainer();
                if (container.equals(HomePlane.HOME_JS_VSP)) {
                    result = bean.getContainerData().getCode();
                } else if (container.equals(HomePlane.HOME_JS_BUZ)) {
                    // For buz the caller receives the container name and relies on methodName,
                    // which is read again here.
                    methodName = bean.getContainerData().getData().getMethodName();
                    result = container;
                } else if (container.equals(HomePlane.HOME_JS_DB)) {
                    result = container;
                } else if (container.equals(HomePlane.HOME_JS_FIRSTCONFIG)) {
                    result = bean.getContainerData().getCode();
                } else if (container.equals(HomePlane.HOME_JS_BASE_SERVICE)) {
                    result = bean.getContainerData().getCode();
                } else if(container.equals(HomePlane.HOME_JS_THIRDPARTYSERVICE)){
                    result = bean.getContainerData().getCode();
                }  else if(container.equals(HomePlane.HOME_JS_BASE_REGISTER_PAGE)){
                    result = bean.getContainerData().getCode();
                }  else if(commonbean.getContainerData()!=null){
                    // Fallback for any other container name: the containerData code read through
                    // CommonBean becomes the result.
                    result = commonbean.getContainerData().getCode();
                }
            }
        }
        return result;
    }

    /**
     * 判断是什么指令
     *
     * @return
     */
    public static String homeMainJavaScript(String data) {
        // Static dispatch variant that writes the request seq to the shared SEQ. vsp, baseService,
        // thirdPartyService and registerPage return their containerData code, while buz, db and
        // firstConfig return the container name unchanged. Any other container must carry
        // containerData, whose code is compared with six known codes. Example: {container:"x",
        // containerData:{code:"toast"}} gives toast, and an unmatched code gives back x.
        String container = "";
        Gson gson = new Gson();
        CommonBean commonbean = gson.fromJson(data, CommonBean.class);
        if (commonbean == null) {
            container = "ERROR";
        }else{
            WebserviceBean bean = gson.fromJson(data, WebserviceBean.class);
            if (bean == null) {
                container = "ERROR";
            }else{

                try {
                    // SEQ holds only the latest request's seq; each parse overwrites it before the
                    // static reply builders read it.
                    SEQ = commonbean.getSeq();
                    String methodName = bean.getContainerData().getData().getMethodName();
                } catch (Exception e) {

                }
                container = commonbean.getContainer();
                if (container.equals(HomePlane.HOME_JS_VSP)) {
                    container = bean.getContainerData().getCode();
                } else if (container.equals(HomePlane.HOME_JS_BUZ)) {
                    String methodName = bean.getContainerData().getData().getMethodName();
                } else if (container.equals(HomePlane.HOME_JS_DB)) {
                } else if (container.equals(HomePlane.HOME_JS_FIRSTCONFIG)) {
                } else if (container.equals(HomePlane.HOME_JS_BASE_SERVICE)) {
                    container = bean.getContainerData().getCode();
                } else if(container.equals(HomePlane.HOME_JS_THIRDPARTYSERVICE)){
                    container = bean.getContainerData().getCode();
                }  else if(container.equals(HomePlane.HOME_JS_BASE_REGISTER_PAGE)){
                    container = bean.getContainerData().getCode();
                } else if (commonbean.getContainerData().getCode().equals(HomePlane.HOME_JS_BASE_UPDATE_BASE_FRAME_WORK)) {
                    container = HOME_JS_BASE_UPDATE_BASE_FRAME_WORK;
                } else if (commonbean.getContainerData().getCode().equals(HomePlane.HOME_JS_BASE_OPEN_UPDATE_HTML)) {
                    container = HomePlane.HOME_JS_BASE_OPEN_UPDATE_HTML;
                } else if (commonbean.getContainerData().getCode().equals(HomePlane.HOME_JS_TOAST)) {
                    container = HomePlane.HOME_JS_TOAST;
                } else if (commonbean.getContainerData().getCode().equals(HomePlane.HOME_JS_UPDATEPWD)) {
                    container = HomePlane.HOME_JS_UPDATEPWD;
                }else if (commonbean.getContainerData().getCode().equals(HomePlane.HOME_JS_ALLOWPUSHMSG)) {
                    container = HomePlane.HOME_JS_ALLOWPUSHMSG;
                }else if (commonbean.getContainerData().getCode().equals(HomePlane.HOME_JS_GETALLOWPUSHMSG)) {
                    container = HomePlane.HOME_JS_GETALLOWPUSHMSG;
                }
            }
        }
        return container;
    }

    public String getJavaScriptSqe(String json) {
        // Returns the request's seq, or an empty string when either Gson parse yields null; it
        // does not touch the instance fields. Malformed JSON throws from Gson rather than
        // returning empty.
        String seq = "";
        Gson gson = new Gson();
        CommonBean commonbean = gson.fromJson(json, CommonBean.class);
        if (commonbean == null) {
            seq = "";
        }else{
            WebserviceBean bean = gson.fromJson(json, WebserviceBean.class);
            if (bean == null) {
                seq = "";
            }else{
                seq=commonbean.getSeq();
            }
        }
        return seq;
    }


    public String homeJavaScriptInit(String data) throws Exception{
        // Builds the initRes reply to the page's init request. It holds a success result plus
        // language, login, network, cached location and app identity, and
        // FrameworkJsonBuildImp.mmw_init assembles the text. The beans are not null-checked; the
        // guarded read below swallows their failures and leaves seq as it was.
        Gson gson = new Gson();
        CommonBean commonbean = gson.fromJson(data, CommonBean.class);
        WebserviceBean bean = gson.fromJson(data, WebserviceBean.class);
        try {
            seq = commonbean.getSeq();
            methodName = bean.getContainerData().getData().getMethodName();
        } catch (Exception e) {

        }
        FrameworkJsonBuildImp jsonModleImp = new FrameworkJsonBuildImp();
        Map<String, Object> container = new HashMap<>();
        Map<String, Object> container_data = new HashMap<>();
        Map<String, Object> data_rsult = new HashMap<>();
        Map<String, Object> data_data = new HashMap<>();
        Map<String, Object> data_location = new HashMap<>();
        // Location comes from the last cached BDLocResult; when none is cached the location map
        // stays empty but is still sent.
        BDLocResult locResult = sharedPreferencesUtil.getLocation();
        container.put("seq", seq);
        container.put("container", "baseService");
        container_data.put("code", "initRes");
        data_rsult.put("resultCode", "1");
        data_rsult.put("resultMsg", "success");
        if (locResult != null) {
            data_location.put("longitude", locResult.getLontitude());
            data_location.put("latitude", locResult.getLatitude());
            data_location.put("province", locResult.getProvince());
            data_location.put("city", locResult.getCity());
            data_location.put("area", locResult.getDistrict());
            data_location.put("address", locResult.getAddr());
        }
        // Stored language 1 is reported as zh; any other value, including 2 from changeLang, is
        // reported as en.
        data_data.put("lang", sharedPreferencesUtil.getLanguage() == 1 ? "zh" : "en");
        data_data.put("autoLogin", sharedPreferencesUtil.getAutoLogon());
        int connectState = NetworkHelper.isConnected(PubApplication.getInstance());
        // isConnected result 10 maps to WIFI, 0 to unKnown, and any other value to MOBILE; for
        // example 4 gives MOBILE.
        data_data.put("network", connectState == 10 ? "WIFI" : connectState != 0 ? "MOBILE" : "unKnown");
        // cuName and cuId are filled only when auto-login is on and a Cu is stored; otherwise both
        // are empty strings.
        data_data.put("cuName", sharedPreferencesUtil.getAutoLogon()?(sharedPreferencesUtil.getCu()!=null?sharedPreferencesUtil.getCu().getName():""):"");
        data_data.put("cuId", sharedPreferencesUtil.getAutoLogon()?(sharedPreferencesUtil.getCu()!=null?sharedPreferencesUtil.getCu().getId():""):"");
        data_data.put("accessKey", "");
        data_data.put("accessTokenSrc", "");
        // Current device time in epoch milliseconds.
        data_data.put("systemTimeSyn", System.currentTimeMillis());
        data_data.put("location", data_location);
        data_data.put("appName", getApplicationName());
        data_data.put("appPackageName", PubApplication.getInstance().getPackageName());
        data_data.put("appId", "YOUR_APP_ID");
        // Debug builds send a fixed string; other builds compute the value from the installed app
        // through ResourceHelper.SHA1.
        data_data.put("SHA1", BuildConfig.DEBUG?"55:67:B2:88:86:B6:81:18:3F:AC:CF:C3:E0:BE:6B:AF:AF:EB:ED:D3":ResourceHelper.SHA1(pubApplication));
        // When isAppUser is false and appUser is set, the app config's name overwrites the appName
        // put above, and app, viewFirst and appConfig are added.
        if (!pubApplication.isAppUser &&pubApplication.appUser!=null) {
            AppUser appUser = pubApplication.appUser;
            if(appUser!=null){
                data_data.put("app",appUser.getApp());
                data_data.put("appName",appUser.getAppConfig().getAppName());
                data_data.put("viewFirst", appUser.getViewFirst());
                data_data.put("appConfig", OpertingUtils.getAppConfig(pubApplication.app));
            }
        }
        // viewFirst is written again for any non-null appUser, so it is sent whether or not
        // isAppUser is set.
        if(pubApplication.appUser!=null){
            data_data.put("viewFirst",pubApplication.appUser.getViewFirst());
        }
        // The location map is passed both separately and inside data_data, where it was put under
        // location.
        String json = jsonModleImp.mmw_init(container, container_data, data_rsult, data_data, data_location);
        return json;
    }

    @NonNull
    public String getApplicationName() {
        // Reads the display label of this app's own package from the package manager; the
        // NameNotFoundException is swallowed.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = PubApplication.getInstance().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(pubApplication.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public String sendApkVersionToJs(@NonNull Context mContext) {
        // Reports whether a newer base framework exists. The cached version JSON supplies
        // versionId and the Chinese and English update texts. update is then recomputed by
        // comparing versionId with AppSystemUtils.getVersionCode as integers, which replaces the
        // cached flag. Example: versionId 12 against versionApk 10 gives true, and 10 against 10
        // gives false.
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        boolean updata = false;
        String versionId = "";
        String versionApk = AppSystemUtils.getVersionCode();
        String updateContent = "";
        String enUpdateContent="";
        // Any missing level in the cached JSON, or no cached JSON at all, is swallowed and leaves
        // the empty defaults.
        try{
            VersionBean bean = gson.fromJson(sharedPreferencesUtil.getFrame_Html_Version(), VersionBean.class);
            updata = bean.getBody().getData().getBaseFramework().getUpdate();
            versionId = bean.getBody().getData().getBaseFramework().getVersionId();
            updateContent = bean.getBody().getData().getBaseFramework().getUpdateContent();
            enUpdateContent = bean.getBody().getData().getBaseFramework().getEnUpdateContent();
        }catch (Exception e){

        }
        try{
            // Empty strings count as 0, so with no cached versionId update is false. A non-numeric
            // value throws, is printed, and leaves update as read from the cache.
            int update_vid = Integer.parseInt(TextUtils.isEmpty(versionId) ? "0" : versionId);
            int versionApk_vid = Integer.parseInt(TextUtils.isEmpty(versionApk) ? "0" : versionApk);
            if (update_vid > versionApk_vid) {
                updata = true;
            } else {
                updata = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        map.put("update", updata);
        map.put("versionId", versionId);
        map.put("versionApk", versionApk);
        // The Chinese update text is sent when language is 1, the English text otherwise.
        map.put("updateData", sharedPreferencesUtil.getLanguage() == 1 ?updateContent:enUpdateContent);
        return gson.toJson(map);
    }

    /**
     * 加载插件
     *
     * @param context
     * @param data
     * @param mmwDataModel
     */
    public void loadingPlugin(@NonNull final Context context, String data, final DbModel mmwDataModel) {
        //获取参数
        final Map<String, Object> mapValue = HomeUtils.getLoadPlugin(data);
        // Asks for external-storage write permission first, and the work happens in the listener.
        // In the openPermission callback, model 317 opens the live-play activity, first setting
        // the access token when a phone is given. Every other model becomes a Pu built from the
        // request and handed to checkhPluginForNetType. Any exception thrown synchronously,
        // including the cast when context is not a FragmentActivity, clears
        // PLUGIN_SECOND_TIME_CLICK and shows a format error toast.
        try{
            PermissionManager.getInstance().openPermission((FragmentActivity) context, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionManager.PermissionOnListener() {

                @Override
                public void grantedPermission(Permission permission) {
                    // This callback only resets the shared click flag; no plugin is opened on this
                    // path.
                    MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                }

                @Override
                public void openPermission() {
                    if (mapValue != null) {
                        // Model 317 skips the plugin download entirely; the live view returns to
                        // the calling activity under request code 317.
                        if (mapValue.get("modelId").toString().equals("317")) {
                            if (mapValue.containsKey("phone")) {
                                EzOpenManager.getInstance().setAccToken(AccessTockenUtils.getAccToken(mapValue.get("phone").toString()));
                            }
                            Intent intent = new Intent(context, EZRealPlayActivity.class);
                            intent.putExtra("serialNo", mapValue.get("mac").toString());
                            intent.putExtra("puId", mapValue.get("puId").toString());
                            ((Activity) context).startActivityForResult(intent, 317);
                            ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                        } else {
                            //关于plugin的下载和解压
                            Pu dbPu = new Pu();
                            // kindId, modelId, puId, state, userdata, mac, puNickName and custom
                            // must all be present, because get(...).toString() on a missing key
                            // throws NullPointerException. The three numeric fields must also
                            // parse as integers. Only comMode and ownerCuId fall back to empty
                            // strings.
                            dbPu.setKindId(Integer.parseInt(mapValue.get("kindId").toString()));
                            dbPu.setModelId(Integer.parseInt(mapValue.get("modelId").toString()));
                            dbPu.setId(mapValue.get("puId").toString());
                            dbPu.setState(Integer.parseInt(mapValue.get("state").toString()));
                            dbPu.setUserData(mapValue.get("userdata").toString());
                            dbPu.setMaccode(mapValue.get("mac").toString());
                            dbPu.setName(mapValue.get("puNickName").toString());
                            dbPu.setCustom(mapValue.get("custom").toString());
                            dbPu.setComMode(mapValue.containsKey("comMode") ? mapValue.get("comMode").toString() : "");
                            dbPu.setOwnerCuId(mapValue.containsKey("ownerCuId") ? mapValue.get("ownerCuId").toString() : "");
                            if (dbPu != null) {
                                checkhPluginForNetType(context, dbPu, mmwDataModel);
                            }
                        }
                    }
                }
            });

        }catch (Exception e){
            // Resets the same shared flag as the grantedPermission path before reporting the
            // error.
            MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
            ToastUtil.alert(context,"format data error");
        }

    }

    /*toast内容*/
    public void toastContent(Context ct, String data) {
        // Shows the content field of containerData.data as a toast; a message missing either level
        // throws NullPointerException.
        Gson gson = new Gson();
        ToastContentBean bean = gson.fromJson(data, ToastContentBean.class);
        ToastContentBean.Data d = bean.getContainerData().getData();
        ToastUtil.alert(ct, d.getContent());
    }
    /*修改密码*/
    public void updatePwd(String data) {
        // Puts the new password into the saved login Cu and writes the Cu back as JSON. No server
        // call is made here, and a stored Cu is required.
        Gson gson = new Gson();
        UpdatePwdBean bean = gson.fromJson(data, UpdatePwdBean.class);
        UpdatePwdBean.Data d = bean.getContainerData().getData();
        Cu cu = sharedPreferencesUtil.getCu();
        cu.setPassword(d.getNewPwd());
        String json_cu = gson.toJson(cu);
        sharedPreferencesUtil.setJsonLoginCu(json_cu);
    }

    /**
     * 语言切换
     *
     * @param data
     */
    public void changeLang(Context ct, String data) {
        // zh stores 1 and en stores 2. Any other lang value leaves the stored language unchanged,
        // but the locale is still reapplied below. A message without lang does nothing.
        Map<String, Object> mapValueLane = HomeUtils.getLoadPlugin(data);
        if (mapValueLane.containsKey("lang")) {
            String lang = mapValueLane.get("lang").toString();
            switch (lang) {
                case "zh":
                    sharedPreferencesUtil.setLanguage(1);
                    break;
                case "en":
                    sharedPreferencesUtil.setLanguage(2);
                    break;
            }

            // Dismisses any open plugin download dialog before the language is switched.
            if (DownLoadHtmlPlugin.getInstance() != null) {
                DownLoadHtmlPlugin.getInstance().cancelDialog();
            }
            {
                // Records the system locale's language, then applies the stored language setting
                // through MmwChangeLang.
                sharedPreferencesUtil.setLocaleLanguage(Locale.getDefault().getLanguage());
                MmwChangeLang.changeLanguage(ct,sharedPreferencesUtil.getLanguage());

            }
        }

    }

    public void loadThirdApp(Context ct,String data){
        // Starts an activity of another installed app named by package and className. Nothing
        // happens if either key is missing, and a start failure is only printed, not reported to
        // the page.
        Map<String, Object> Value = HomeUtils.getLoadPlugin(data);
        if (Value.containsKey("package")&&Value.containsKey("className")) {
            try {
                String package_name = Value.get("package").toString();
                String class_name = Value.get("className").toString();
                ResourceHelper.doStartApplicationWithPackageName(ct,package_name,class_name);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取室外空气质量数据
     *
     * @return
     */
    public String getOutdoorAirIndex() {
        // Builds the weather query from the cached province and city and returns the response text
        // from AndroidWeatherUtils; with no cached location it returns an empty string without a
        // request.
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(PubApplication.getInstance());
        BDLocResult locResult=sharedPreferencesUtil.getLocation();
        if (locResult==null){
            return "";
        }
        String province=locResult.getProvince();
        String city=locResult.getCity();
        try{
            // Each value is URL-encoded twice. Example: a space becomes + and then %2B, and a
            // Chinese character's %E5 becomes %25E5.
            province= URLEncoder.encode(province,"UTF-8");
            province= URLEncoder.encode(province,"UTF-8");
            city= URLEncoder.encode(city,"UTF-8");
            city= URLEncoder.encode(city,"UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        // The base address is the stored pm URL, and the two encoded values are appended as query
        // parameters.
        String urlPath=sharedPreferencesUtil.getPmUrl()+ "?code=getPm25AndWeather&province=" + province + "&city=" + city;
        AndroidWeatherUtils androidWeatherUtils = new AndroidWeatherUtils();
        return androidWeatherUtils.requestWether(urlPath);
    }
    /**
     * 加载第三方url
     *
     * @param ct
     */
    public void loadHttpUrl(Context ct, String data) {
        // Opens the in-app browser activity with title and url from the request, only when both
        // keys are present. The result returns under request code 1003, and ct must be an Activity
        // for the cast.
        Map<String, Object> Value = HomeUtils.getLoadPlugin(data);
        if (Value.containsKey("title")&&Value.containsKey("url")) {
            Intent intent = new Intent(ct, MmwLoadThirdUrlActivity.class);
            intent.putExtra("title", Value.get("title").toString());
            intent.putExtra("url", Value.get("url").toString());
            ((Activity) ct).startActivityForResult(intent, 1003);
        }
    }

    /**是否允许推送相关消息**/
    public String allowPushMsg(String data){
        // Turns push on when allow is 1 and off for any other number, then builds an
        // allowPushMsgRes reply echoing the request's seq. A missing field or non-numeric allow is
        // printed and yields an empty string.
        try{
            JSONObject obj=new JSONObject(data);
            String uuId=obj.getString("seq");
            String allow=obj.getJSONObject("containerData").getJSONObject("data").getString("allow");
            AllowPushMsgBean bean=new AllowPushMsgBean();
            bean.setContainer("baseService");
            bean.setSeq(uuId);
            // The nested bean types are inner classes, so each is created through the outer bean
            // instance.
            AllowPushMsgBean.ContainerData containerData=bean.new ContainerData();
            containerData.setCode("allowPushMsgRes");
            AllowPushMsgBean.Data data1=bean.new Data();
            data1.setResultCode("");
            data1.setResultMsg("");
            AllowPushMsgBean.ResultData resultData=bean.new ResultData();

            JPushManager manager = JPushManager.getInstance(PubApplication.getInstance());
            if (Integer.parseInt(allow)==1){
                manager.startPush();
                resultData.setAllow("1");
            }else{
                manager.stopPush();
                resultData.setAllow("0");
            }
            // Replaces the value set just above with the state isPushStopped reports, so the reply
            // and the saved setting follow the push manager.
            resultData.setAllow(manager.isPushStopped()?"0":"1");
            // Saved so obtainAllowPushMsg can answer from preferences alone.
            sharedPreferencesUtil.setAllowPushMsg(resultData.getAllow());
            data1.setData(resultData);
            containerData.setData(data1);
            bean.setContainerData(containerData);
            Gson gson=new Gson();
            String jsonBack = gson.toJson(bean);
            return  jsonBack;
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**获取是否允许推送相关消息**/
    public String obtainAllowPushMsg(String data){
        // Answers getAllowPushMsg from the saved setting. Only the request's seq is parsed, and a
        // request without seq returns an empty string.
        try{
            JSONObject obj=new JSONObject(data);
            String uuId=obj.getString("seq");
            String allow=sharedPreferencesUtil.getAllowPushMsg();
            AllowPushMsgBean bean=new AllowPushMsgBean();
            bean.setContainer("baseService");
            bean.setSeq(uuId);
            AllowPushMsgBean.ContainerData containerData=bean.new ContainerData();
            containerData.setCode("getAllowPushMsgRes");
            AllowPushMsgBean.Data data1=bean.new Data();
            data1.setResultCode("");
            data1.setResultMsg("");
            AllowPushMsgBean.ResultData resultData=bean.new ResultData();
            resultData.setAllow(allow);
            data1.setData(resultData);
            containerData.setData(data1);
            bean.setContainerData(containerData);
            Gson gson=new Gson();
            String jsonBack = gson.toJson(bean);
            return  jsonBack;
        }catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Chooses the download path by network state. On wifi_enable or other_unable the plugin check
     * runs at once. On mobile_enable a confirmation dialog is shown when judgeDownPluginNetType
     * returns true, and otherwise the check runs at once. Any other state does nothing.
     */
    public void checkhPluginForNetType(@NonNull Context context, @NonNull Pu pu, DbModel mmwDataModel) {
        //先判断当前的网络状态
        if (NetworkHelper.judgeMobileNetState1(context).equals("wifi_enable") ||
                NetworkHelper.judgeMobileNetState1(context).equals("other_unable")) {
            //直接进行加载js的操作
            MmwCheckPlugin downloadPlugin = MmwCheckPlugin.getInstance(context);
            downloadPlugin.checkhPlugin(pu, mmwDataModel);
        } else if (NetworkHelper.judgeMobileNetState1(context).equals("mobile_enable")) {
            //如果不是wifi那么弹出提示框
            DownLoadHtmlPlugin downLoadHtmlPlugin = DownLoadHtmlPlugin.getInstance(context);
            DownLoadTipDialog loadTipDialog = new DownLoadTipDialog(context, R.style.DeleteDialog);
            if (!loadTipDialog.isShowing()) {
                boolean judge = DownLoadHelperUtils.getInstance().judgeDownPluginNetType(pu, mmwDataModel);
                if (judge) {
                    loadTipDialog.show();
                    // The helper receives the dialog and the model, and setLoadTip gives the
                    // dialog the helper's loadTipImpl callback and the device.
                    downLoadHtmlPlugin.setTipDialog(loadTipDialog, mmwDataModel);
                    loadTipDialog.setUpdate(false);
                    loadTipDialog.setLoadTip(downLoadHtmlPlugin.loadTipImpl, pu);
                } else {
                    //直接进行加载js的操作
                    MmwCheckPlugin downloadPlugin = MmwCheckPlugin.getInstance(context);
                    downloadPlugin.checkhPlugin(pu, mmwDataModel);
                }

            }
        }
    }

    public String getNotifyNewMsg(String id, String title) {
        // Builds a notifyNewMsg message for the page with the message id and title; seq is the
        // literal text UUID, not a generated value.
        Map<String, Object> container_map = new HashMap<>();
        Map<String, String> data_map = new HashMap<>();
        Map<String, Object> container_data_map = new HashMap<>();
        data_map.put("id", id);
        data_map.put("title", title);
        container_data_map.put("code", "notifyNewMsg");
        container_data_map.put("data", data_map);
        container_map.put("container", "baseService");
        container_map.put("seq", "UUID");
        container_map.put("containerData", container_data_map);
        Gson gson = new Gson();
        return gson.toJson(container_map);
    }

    /**
     * 扫描二维码的信息
     *
     * @param qrcode
     * @return json
     */
    public static String getScanQrcode(@NonNull String qrcode) {
        // Builds the scanQRCodeRes reply: resultCode is -1 for an empty scan and 1 otherwise,
        // while resultMsg stays SUCCESS in both cases.
        JSONObject containerObj = new JSONObject();
        JSONObject containerDataObj = new JSONObject();
        JSONObject resultDataObj = new JSONObject();
        try {
            if (qrcode.isEmpty()) {
                containerObj.put("resultCode", "-1");
            } else {
                containerObj.put("resultCode", "1");
            }
            containerObj.put("resultMsg", "SUCCESS");
            resultDataObj.put("QRCodeContent", qrcode);
            containerObj.put("resultData", resultDataObj);
            containerDataObj.put("data", containerObj);
            containerDataObj.put("code", "scanQRCodeRes");

            // containerObj first held the inner data object; it is now replaced by the outer
            // envelope, which carries the static SEQ of the last parsed request.
            containerObj = new JSONObject();
            containerObj.put("container", "firstConfig");
            containerObj.put("seq", SEQ);
            containerObj.put("containerData", containerDataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return containerObj.toString();
    }

    /**
     * 拍照/相册
     *
     * @param path
     * @return
     */
    public static String getPicturesPath(String path) {
        // Same envelope as getScanQrcode, with code takingPicturesRes and the photo path.
        // resultCode is always 1, and seq is the static SEQ left by homeMainJavaScript.
        JSONObject containerObj = new JSONObject();
        JSONObject containerDataObj = new JSONObject();
        JSONObject resultDataObj = new JSONObject();
        try {
            containerObj.put("resultCode", "1");
            containerObj.put("resultMsg", "SUCCESS");
            resultDataObj.put("photoPath", path);
            containerObj.put("resultData", resultDataObj);
            containerDataObj.put("data", containerObj);
            containerDataObj.put("code", "takingPicturesRes");

            containerObj = new JSONObject();
            containerObj.put("container", "firstConfig");
            containerObj.put("seq", SEQ);
            containerObj.put("containerData", containerDataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return containerObj.toString();
    }

    /**
     * baseService---室外空气质量
     */
    public static String getWeatherPMData(String OutdoorAirIndex, boolean isJsRequest) {
        // Wraps a weather response for the page. With isJsRequest true the text is sent
        // URL-encoded twice and resultCode and resultMsg are 1. Otherwise an empty index is sent
        // with both set to 0. A null input counts as empty, and a random seq means the reply is
        // not tied to a request.
        Map<String, Object> jsonModelMap = new HashMap<>();
        jsonModelMap.put("container", "baseService");
        jsonModelMap.put("seq", UUID.randomUUID());
        Map<String, Object> jsonContainerMap = new HashMap<>();
        jsonContainerMap.put("code", "getOutdoorAirIndexRes");
        Map<String, Object> jsonDataMap = new HashMap<>();
        jsonDataMap.put("resultCode", isJsRequest ? "1" : "0");
        jsonDataMap.put("resultMsg",  isJsRequest ? "1" : "0");
        Map<String, String> jsonResultDataMap = new HashMap<>();
        try {
            if(OutdoorAirIndex == null){
                OutdoorAirIndex = "";
            }
            String ecodingUrl = URLEncoder.encode(OutdoorAirIndex, "UTF-8");
            if(ecodingUrl == null){
                ecodingUrl = "";
            }
            ecodingUrl = URLEncoder.encode(ecodingUrl, "UTF-8");
            jsonResultDataMap.put("OutdoorAirIndex",isJsRequest ?  ecodingUrl : "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        jsonDataMap.put("data", jsonResultDataMap);
        jsonContainerMap.put("data", jsonDataMap);
        jsonModelMap.put("containerData", jsonContainerMap);
        return new Gson().toJson(jsonModelMap);
    }

    /**
     * 通知蓝牙状态
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void notifyBluetoothStatus(final IBluetoothCallBack bluetoothCallBack){
        //当前有数据
       if(MmwBluetoothManager.getInstance().hasBluetoothDevice()){
           // Runs only when stored Bluetooth devices exist. It starts an LE scan, and for each
           // scanned device whose MAC is in the stored list it sets the callback and connects by
           // address. Init or scan failures are printed.
           try {
                   MiotBluetoothManager.getInstance().init(PubApplication.getInstance());
                   MiotBluetoothManager.getInstance().setLeScanCallback(new BluetoothAdapter.LeScanCallback() {
                       @Override
                       public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                           if(MmwBluetoothManager.getInstance().containBluetoothMac(device.getAddress())){
                               MiotBluetoothManager.getInstance().setIBluetoothCallBack(bluetoothCallBack);
                               MiotBluetoothManager.getInstance().connect(device.getAddress());
                           }
                       }
                   });
               MiotBluetoothManager.getInstance().scanBluetoothDevice(true);
               } catch (Exception e) {
                   e.printStackTrace();
               }
       }
    }
    @NonNull
    public static List<Map<String, String>>  getCurrentPuState(String jsonString){
        // Extracts puId, modelId and parentId from each entry of containerData.data.dataList. When
        // type is 0 the list is first passed to MmwModelManager to replace stored snapshots. A
        // JSON error is printed, and the entries collected so far are returned, so the list may be
        // partial or empty.
        List<Map<String,String>> curList= new ArrayList<>();
        curList.clear();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject
                    = new JSONObject(jsonString).getJSONObject("containerData").getJSONObject("data");
            jsonArray = jsonObject.getJSONArray("dataList");
            // type must be present; without it getString throws before the loop and an empty list
            // is returned.
            if (jsonObject.getString("type").equals("0")){
                MmwModelManager.getInstance().replaceSnapshotById(jsonArray);
            }
            // Every entry needs puId, modelId and parentId; the first entry lacking one ends the
            // loop with the earlier entries kept.
            for(int i = 0; i < jsonArray.length(); i++) {
                Map<String, String> curStateMap = new HashMap<>();
                JSONObject obj = (JSONObject)jsonArray.get(i);
                curStateMap.put("puId",obj.getString("puId"));
                curStateMap.put("modelId",obj.getString("modelId"));
                curStateMap.put("parentId",obj.getString("parentId"));
                curList.add(curStateMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return curList;
    }

    /** code：sendBatchUartData
     * 批量传送串口命令注意事项：
     * 1、发送指令间隔时间为整数，且不能为负数；
     * 2、intervalTime为设备之间的发送命令间隔时间
     * ***/
    public static void sendBatchUartData(String jsonString){
        // Sends each device's uartDataList entries through VspOperation.toPu, each converted first
        // with MmwParseUartUtils.doLinkBindMake. For two or more entries with a positive
        // intervalTime, that many milliseconds are slept before every command on the calling
        // thread. Example: three commands at 500 take about 1.5 seconds. A single entry is sent at
        // once and skipped when it is empty or the text null, and an empty list sends nothing.
        try{
            JSONArray array=new JSONObject(jsonString).getJSONObject("containerData").
                    getJSONObject("data").getJSONArray("dataList");
            JSONObject obj=new JSONObject();
            // One Pu is reused only to carry the current puId, which must parse as an integer.
            Pu pu=new Pu();
            for (int i=0;i<array.length();i++){
                obj= (JSONObject) array.get(i);
                pu.setId(obj.getString("puId"));
                // intervalTime is read for every device, even one with a single command, so it
                // must always be numeric.
                int intervalTime=Integer.parseInt(obj.getString("intervalTime"));
                if (obj.getJSONArray("uartDataList").length()>1){
                    for (int j=0;j<obj.getJSONArray("uartDataList").length();j++){
                         String puUartValue=
                                MmwParseUartUtils.doLinkBindMake(obj.getJSONArray("uartDataList").get(j).toString());
                        if (intervalTime<=0){
                            VspOperation.toPu(Integer.parseInt(pu.getId()), puUartValue,1,0);
                        }else{
                            try {
                                Thread.sleep(intervalTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            VspOperation.toPu(Integer.parseInt(pu.getId()), puUartValue,1,0);
                        }
                    }
                }else if (obj.getJSONArray("uartDataList").length()==1){
                    if (obj.getJSONArray("uartDataList").get(0).toString().equals("null")||
                            obj.getJSONArray("uartDataList").get(0).toString().equals("")){
                        continue;
                    }else{
                        String puUartValue=
                               MmwParseUartUtils.doLinkBindMake(obj.getJSONArray("uartDataList").get(0).toString());
                        VspOperation.toPu(Integer.parseInt(pu.getId()), puUartValue,1,0);
                    }
                }
            }
        }catch (Exception e){
            // Any failure, such as a missing field or non-numeric id, ends the whole batch; later
            // devices receive nothing.
            e.printStackTrace();
        }
    }

    /*通用设备加载场景图片*/
    public static void loadSceneImage(@NonNull final Context context){
        // Resets the shared download counter, then finds the scene images in the cached
        // advertising JSON that are not yet in the image directory. If all images are present it
        // calls notiySceneImg directly; otherwise a download starts for each missing image. An
        // empty cache does nothing.
        RxDownLoadUtils.IMG_COUNT=0;
        String advertisingMsg=SharedPreferencesUtil.getInstance(context).getAdvertisingMsg();
        if (!TextUtils.isEmpty(advertisingMsg)){
            try {
                JSONObject notJsonObject=new JSONObject(advertisingMsg).getJSONObject("scene");
                if (notJsonObject.toString().equals("null")||TextUtils.isEmpty(notJsonObject.toString())){
                    // An empty scene deletes this user's stored scene data; this needs a stored Cu
                    // whose id parses as an integer.
                    int cuId=Integer.parseInt(SharedPreferencesUtil.getInstance(context).getCu().getId());
                    MmwModelManager.getInstance().deleteSceneDataBycuId(cuId);
                }else{
                    List<String> scl=new ArrayList<>();
                    MmwModelManager.getInstance().queryImageSrc(context,Integer.parseInt(notJsonObject.getString("id")));
                    for (int i=0;i<notJsonObject.getJSONArray("imgArray").length();i++) {
                        HashMap<String,String> map=new HashMap<>();
                        JSONObject obj= (JSONObject) notJsonObject.getJSONArray("imgArray").get(i);
                        //本地不存在的图片才下载
                        File file=new File(MmwFileFormatConsts.PATH_IMAGE_SCREEN + "/" +
                                MmwFileFormatConsts.splitUrl(obj.getString("img"),new String[]{"jpg","png"}));
                        if (!file.exists()){
                            scl.add(obj.getString("img"));
                        }
                    }
                    if (scl.size()>0){
                        for (int j=0;j<scl.size();j++){
                            // Every download receives the number of pending images, scl.size().
                            RxDownLoadUtils.getInstance(context).rxDownLoadSceneImg(scl.get(j),MmwFileFormatConsts.splitUrl(scl.get(j),new String[]{"jpg","png"}), MmwFileFormatConsts.
                                    PATH_IMAGE_SCREEN,scl.size());
                        }
                    }else{
                        notiySceneImg(context);
                    }
                }


            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    /***通过第三方图片进行通知**/
    public static String notiySceneImg(@NonNull final Context context){
        // Turns the cached scene into a notiySceneImg message for the page and stores the images
        // with MmwModelManager. An empty image array deletes the user's scene data instead and
        // returns an empty string. A missing cache or any JSON error also returns an empty string.
        String str_json=SharedPreferencesUtil.getInstance(context).getAdvertisingMsg();
        if (TextUtils.isEmpty(str_json)){
            return "";
        }
        try {
            JSONObject notJsonObject=new JSONObject(str_json).getJSONObject("scene");
            String iArray=notJsonObject.getJSONArray("imgArray").toString();
            // The array is compared through its text form, so an empty array appears as [].
            if (iArray.equals("[]")||iArray.equals("null")||TextUtils.isEmpty(iArray)){
                //如果当前该用户下数数据，进行删除
                String is_cuId=SharedPreferencesUtil.getInstance(context).getCu().getId();
                // Without a user id nothing is deleted.
                if (TextUtils.isEmpty(is_cuId)){
                    return "";
                }else{
                   int cuId=Integer.parseInt(SharedPreferencesUtil.getInstance(context).getCu().getId());
                    MmwModelManager.getInstance().deleteSceneDataBycuId(cuId);
                return "";
                }

            }else{
                String id,startTime,endTime;
                id=notJsonObject.getString("id");
                startTime=notJsonObject.getString("startTime");
                endTime=notJsonObject.getString("endTime");
                JSONObject jsonObject=new JSONObject();
                Map<String, Object> scene_data = new HashMap<>();
                List<Map<String, String>> array_data_list = new ArrayList<>();
                for (int i=0;i<notJsonObject.getJSONArray("imgArray").length();i++){
                    Map<String, String> array_data_map = new HashMap<>();
                    JSONObject obj= (JSONObject) notJsonObject.getJSONArray("imgArray").get(i);
                    String index,img,url,imageSrc;
                    index=obj.getString("index");
                    img=obj.getString("img");
                    url=obj.getString("url");
                    // imageSrc is the same local path that loadSceneImage checks and downloads
                    // into.
                    imageSrc=MmwFileFormatConsts.PATH_IMAGE_SCREEN + "/" +
                                  MmwFileFormatConsts.splitUrl(obj.getString("img"),new String[]{"jpg","png"});
                    array_data_map.put("index", index);
                    array_data_map.put("img", img);
                    array_data_map.put("url", url);
                    array_data_map.put("imageSrc", imageSrc);
                    array_data_list.add(array_data_map);
                }
                // Images are saved under the current user's id, so a stored Cu is needed here.
                String cuId=SharedPreferencesUtil.getInstance(context).getCu().getId();
                // The last argument caps at 3: one image passes 1, two pass 2, and three or more
                // pass 3.
                if (notJsonObject.getJSONArray("imgArray").length()==1){
                    MmwModelManager.getInstance().saveSceneImg(id,cuId,array_data_list,startTime,endTime,1);
                }else  if (notJsonObject.getJSONArray("imgArray").length()==2){
                    MmwModelManager.getInstance().saveSceneImg(id,cuId,array_data_list,startTime,endTime,2);
                }else  if (notJsonObject.getJSONArray("imgArray").length()>=3){
                    MmwModelManager.getInstance().saveSceneImg(id,cuId,array_data_list,startTime,endTime,3);
                }
                Map<String, Object> container = new HashMap<>();
                Map<String, Object> container_data = new HashMap<>();
                Map<String, Object> container_data_data = new HashMap<>();



                scene_data.put("sceneImgArray", array_data_list);
                scene_data.put("id", id);
                scene_data.put("startTime", startTime);
                scene_data.put("endTime", endTime);
                container_data_data.put("sceneImg", scene_data);
                container_data.put("code", "notiySceneImg");
                container_data.put("data", container_data_data);
                container.put("container", "baseService");
                container.put("seq", UUID.randomUUID());
                container.put("containerData", container_data);
                return new Gson().toJson(container);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    public static String getPuStateJson(Map<String, Object> map){
        // Wraps a device state map built by the caller as a parseDeviceData message with a random
        // seq.
        Map<String, Object> container = new HashMap<>();
        Map<String, Object> container_data = new HashMap<>();

        container.put("container", "baseService");
        container.put("seq", UUID.randomUUID());
        container_data.put("code", "parseDeviceData");
        container_data.put("data", map);
        container.put("containerData", container_data);
        return new Gson().toJson(container);
    }
    public static String getCuToCuJson(String puId, String puData) throws Exception{
        // Builds a notifyCuToCu message that carries the puData object and sends the puId argument
        // under the key cuId. The UTF-8 byte round trip leaves well-formed text unchanged. puData
        // must be a JSON object, or JSONException reaches the caller.
        puData= new String(puData.getBytes("UTF-8"), "UTF-8");
        JSONObject object = new JSONObject(puData);
        Map<String, Object> container = new HashMap<>();
        Map<String, Object> container_data = new HashMap<>();
        Map<String, Object> data = new HashMap<>();

        container.put("container", "vsp");
        container.put("seq", UUID.randomUUID());
        container_data.put("code", "notifyCuToCu");
        data.put("cuId",puId );
        // Gson writes an org.json object as its inner map ("nameValuePairs"), so the message goes in
        // as Gson's own tree.
        data.put("ttData", new JsonParser().parse(object.toString()));
        container_data.put("data", data);
        container.put("containerData", container_data);
        return new Gson().toJson(container);

    }
    public static String getNetworkStatusJson(int network){
        // Maps the numeric network type to a label. 2, 3, 4 and 5 give 2G to 5G, 10 gives wifi,
        // and anything else gives unknown; for example 0 gives unknown.
        Map<String, Object> container = new HashMap<>();
        Map<String, Object> container_data = new HashMap<>();
        Map<String, Object> data = new HashMap<>();

        container.put("container", "notificationH5");
        container.put("seq", UUID.randomUUID());
        data.put("status", network==5?"5G"
                : network==2?"2G":
                network==3?"3G":
                        network==4?"4G":
                                network==10?"wifi":"unknown");
        container_data.put("code", "notifyNetworkStatus");
        container_data.put("data", data);
        container.put("containerData", container_data);
        return new Gson().toJson(container);
    }

    public static String  getHelpLifeJson(String json_data){


        // Returns a thirdService message whose code is the requested type and whose data is the
        // cached string for that type and user, Base64-encoded from UTF-8 bytes. The cache key is
        // type + PLATFORM_KEY + user name. When nothing is cached it returns the type itself. A
        // missing type or unreadable request gives an empty string.
        String platform = "";
        String name = new HelpLifeBean("").getCuName();
        try{
            JSONObject obj = new JSONObject(json_data);
            platform = obj.getJSONObject("containerData").getJSONObject("data").getString("type");
        }catch (JSONException e){
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(platform)){
            platform = "";
        }else{
            String res_str = ACache.get(PubApplication.getInstance()).getAsString(platform + HelpLifeBean.PLATFORM_KEY + name);
            if(!TextUtils.isEmpty(res_str)){
                Map<String, Object> container = new HashMap<>();
                Map<String, Object> container_data = new HashMap<>();
                container.put("container", "thirdService");
                container.put("seq", UUID.randomUUID());
                container_data.put("code", platform);
                try {
                    // UTF-8 is a charset every Java platform must support, so this encoding does
                    // not fail.
                    container_data.put("data", Base64.encode(res_str.getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                container.put("containerData", container_data);
                platform = new Gson().toJson(container);
            }
        }
        return platform;
    }

    public static String getHelpLifeJsonRes(String platform){
        // Same message as getHelpLifeJson for a type given directly, but the cached data is sent
        // as stored, without Base64. The type comes back unchanged when nothing is cached.
        String name = new HelpLifeBean("").getCuName();
        String res_str = ACache.get(PubApplication.getInstance()).getAsString(platform + HelpLifeBean.PLATFORM_KEY + name);
        if(!TextUtils.isEmpty(res_str)){
            Map<String, Object> container = new HashMap<>();
            Map<String, Object> container_data = new HashMap<>();
            container.put("container", "thirdService");
            container.put("seq", UUID.randomUUID());
            container_data.put("code", platform);
            container_data.put("data",ACache.get(PubApplication.getInstance()).getAsString(platform + HelpLifeBean.PLATFORM_KEY + name));
            container.put("containerData", container_data);
            platform = new Gson().toJson(container);
        }
        return platform;
    }

    public static String  getNotifyVspStatusJson(Context context,int code){
        // Reports a login status change. Code 1001 gives errorCode 1 and success, 2001 gives
        // errorCode 3 and the user or password message, and any other code gives 0 and fail.
        // Network 2, 3 and 4 give 2G to 4G and 10 gives WIFI, so 5 is unKnown here, unlike
        // getNetworkStatusJson.
        int network= NetworkHelper.isConnected(context);
        SharedPreferencesUtil sharedPreferencesUtil=SharedPreferencesUtil.getInstance(context);
        Map<String, Object> container = new HashMap<>();
        Map<String, Object> container_data = new HashMap<>();
        Map<String, Object> container_data_data = new HashMap<>();
        Map<String, Object> container_data_data_data = new HashMap<>();
        container_data_data_data.put("cuId", sharedPreferencesUtil.getCu()!=null?sharedPreferencesUtil.getCu().getId():"");
        container_data_data_data.put("sessionId","");
        container_data_data_data.put("network", network==2?"2G":
                network==3?"3G":
                        network==4?"4G":
                                network==10?"WIFI":"unKnown");
        container_data_data.put("data", container_data_data_data);
        container_data_data.put("errorCode", code== 1001 ? 1 : code== 2001 ? 3 : 0);
        container_data_data.put("errorMessage",code== 1001 ? "success" : code== 2001 ? "userName or pass error" : "fail");
        container_data.put("code", "notifyVspStatus");
        container_data.put("data", container_data_data);
        container.put("containerData", container_data);
        container.put("container", "notificationH5");
        container.put("seq", UUID.randomUUID());
        return  new Gson().toJson(container);
    }

    public static void saveBluetoothList(String bluetoothList){
        // Replaces the stored Bluetooth list with the pus array, tagging each entry with the
        // current user's id; an empty array clears the store. A missing pus key throws
        // JSONException, which is printed and leaves the store unchanged. A stored Cu is required.
        try {
            JSONArray jsonArray=new JSONObject(bluetoothList).getJSONArray("pus");
            if (jsonArray==null||jsonArray.length()==0){
                MmwBluetoothManager.getInstance().clearData();
            }else{
                ArrayList<MmwBluetooth> bluetoothList_save=new ArrayList<>();
                for (int i=0;i<jsonArray.length();i ++){
                    MmwBluetooth mmwBluetooth=new MmwBluetooth();
                    mmwBluetooth.setId(((JSONObject) jsonArray.get(i)).getString("puId"));
                    mmwBluetooth.setMac(((JSONObject) jsonArray.get(i)).getString("mac"));
                    mmwBluetooth.setCuId(SharedPreferencesUtil.getInstance(PubApplication.getInstance()).getCu().getId());
                    bluetoothList_save.add(mmwBluetooth);
                }
                // Written once after the loop, so a JSON error partway through leaves the previous
                // list in place.
                MmwBluetoothManager.getInstance().insertAllKindAndDeleteBefore(bluetoothList_save);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getRefreshPageJson(Message msg){
       // Builds a refreshPage message from a handler Message, and msg.obj must be non-null. what
       // 40002 asks for the puList page. what 40001 reads refreshPage and extensibleParameter from
       // obj, treats an empty refreshPage as puState, and returns an empty string for an empty
       // obj. Other what values, or a payload without refreshPage, send an empty data map.
       String message= msg.obj.toString();
       Map<String, Object> data = new HashMap<>();
        if (msg.what== 40002){
            data.put("pageName", "puList");
            data.put("extensibleParameter", "");
        }
        if (msg.what==40001){
            if (message.isEmpty()){
                return "";
            }else{
                try {
                    JSONObject jsonObject=new JSONObject(message);
                    if (jsonObject!=null){
                        if (!jsonObject.isNull("refreshPage")){
                            if (jsonObject.getString("refreshPage").isEmpty()){
                                data.put("pageName", "puState");
                                data.put("extensibleParameter", "");
                            }else{
                                data.put("pageName", jsonObject.getString("refreshPage"));
                                // extensibleParameter must accompany a non-empty refreshPage;
                                // otherwise the error is printed and data holds only pageName.
                                data.put("extensibleParameter", jsonObject.getString("extensibleParameter"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        Map<String, Object> container_data = new HashMap<>();
        container_data.put("code", "refreshPage");
        container_data.put("data", data);

        Map<String, Object> container = new HashMap<>();
        container.put("container", "baseService");
        // seq here is the current time in milliseconds, not a UUID.
        container.put("seq", System.currentTimeMillis());
        container.put("containerData", container_data);

        String jsonString="";
        try {
            // FrameworkJsonBuildImp builds the final text from the three maps; a failure there is
            // printed and an empty string is returned.
            jsonString = FrameworkJsonBuildImp.getInstance().baseService(container, container_data, data).toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonString;

    }

    public static String getBluetoothStateJson(String jsonString){
        // Answers getBluetoothConnectState. Type 1 reports every stored device and type 2 only the
        // pus named in the request, each with puId, mac and GATT state. An empty list for the
        // chosen type, or any parse error, returns an empty string. Any other type returns success
        // with an empty dataList.
        try {
            JSONObject jsonObject=new JSONObject(jsonString);
            List<Map<String,String>> listMap=new ArrayList<>();
            Map<String,Object> bluetoothData = new HashMap<>();
            bluetoothData.put("resultCode", "1");
            bluetoothData.put("resultMsg", "success");
            if (jsonObject.getString("type").equals("1")) {
                List<MmwBluetooth> bluetoothList = MmwBluetoothManager.getInstance().getBluetoothList();
                if (bluetoothList==null||bluetoothList.size()==0){
                    return "";
                }else{
                    for (MmwBluetooth mmwBluetooth : bluetoothList) {
                        Map<String, String> map = new HashMap<>();
                        String macCode = mmwBluetooth.getMac();
                        //通过Mac code 查询该设备的蓝牙连接状态
                        map.put("puId", mmwBluetooth.getId());
                        map.put("mac", macCode);
                        // A null state from getGATTState is reported as 0.
                        map.put("state", Utils.getGATTState(macCode) == null ? "0" : Utils.getGATTState(macCode));
                        listMap.add(map);
                    }
                }
            }
            if (jsonObject.getString("type").equals("2")) {
                JSONArray array = jsonObject.getJSONArray("pus");
                if (array == null || array.length() == 0) {
                    return "";
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject obj = (JSONObject) array.get(i);
                        // A missing mac or puId becomes an empty string rather than failing the
                        // whole reply.
                        String macCode = obj.has("mac") ? obj.getString("mac") : "";
                        String puId = obj.has("puId") ? obj.getString("puId") : "";
                        //通过Mac code 查询该设备的蓝牙连接状态
                        map.put("puId", puId);
                        map.put("mac", macCode);
                        map.put("state", Utils.getGATTState(macCode) == null ? "0" : Utils.getGATTState(macCode));
                        listMap.add(map);
                    }
                }
            }
            bluetoothData.put("dataList", listMap);
            //非指定设备连接
            Map<String,Object> containerData = new HashMap<>();
            containerData.put("code", "getBluetoothConnectRes");
            containerData.put("data", bluetoothData);
            Map<String, Object> container = new HashMap<>();
            container.put("container", "bluetooth");
            container.put("seq", UUID.randomUUID());
            container.put("containerData", containerData);
            return new Gson().toJson(container);
        }catch (Exception e){
            e.printStackTrace();
        }
       return "";
    }

    public static String startLoadThirdServiceJson(String platform){
        // Builds the signed request for a new third-service token, or returns an empty string
        // while the cached token is set and its effective time is positive. The grant type is the
        // refresh value when a save marker exists for the platform and user, and the
        // authorization-code value otherwise. The sign is the MD5 of secret + grant + service id +
        // user name + request time + secret, and the same request time goes in the header.
        Map<String, Object> map_head=new HashMap<>();
        Map<String, Object> map_body=new HashMap<>();
        Cu cu=SharedPreferencesUtil.getInstance(PubApplication.getInstance()).getCu();
        // A missing Cu makes the user name empty, and that empty name then goes into the cache
        // keys and the sign.
        String name=cu==null?"":cu.getName();
        // 获取ACode 基本信息
        String res_str = ACache.get(PubApplication.getInstance()).getAsString(platform + HelpLifeBean.PLATFORM_KEY + name);
        HelpLifeBean bean = new HelpLifeBean(res_str);
        bean.initThirdServiceValue(true, platform);
        String thirdServiceToken = bean.getToken();
        int eff_time = bean.getEffectiveTime();
        // Only the presence of the marker matters, not its value.
        boolean local_save = ACache.get(PubApplication.getInstance()).getAsObject(platform + HelpLifeBean.LOCAL_IS_SAVE + name) == null ? false : true;

        //判断是否需要第一次获取
        if (TextUtils.isEmpty(thirdServiceToken) || eff_time <= 0) {
            String reqTime_s = System.currentTimeMillis() + "";
            String authorization= local_save?HelpLifeBean.refresh_token:HelpLifeBean.authorization_code;
            //标准头部
            map_head.put("code", "startLoadThirdService");
            map_head.put("reqTime", reqTime_s);
            //标准body
            String info_sign = MD5.getMD5(bean.thirdServiceSecret + authorization + bean.thirdServiceId + name +
                    reqTime_s + bean.thirdServiceSecret, "UTF-8");
            map_body.put("grantType", authorization);
            map_body.put("thirdServiceId", bean.thirdServiceId);
            map_body.put("thirdServiceToken", info_sign);
            map_body.put("username", name);
            // Uses the notime builder of PlatformManager, unlike frameGetAccessToken.
            String json = PlatformManager.getInstance().getBuildWebServiceParmasNotime(map_head, map_body);
            return json;
        }else{
            return "";
        }
    }
    /**
     * 下载插画
     * 可以下载多张插画
     * 如果有新的插画进行添加
     */
    public static  void downLoadAdversiting(){
        // Downloads the loading and login images named in the cached advertising JSON when they
        // are not already in the image directory. Either section may be absent, and an empty cache
        // does nothing.
        MmwAppcation application= PubApplication.getInstance();
        String msg=SharedPreferencesUtil.getInstance(application).getAdvertisingMsg();
        if (!TextUtils.isEmpty(msg)){
            PictureBean pictureBean=new Gson().fromJson(msg,PictureBean.class);
            if (pictureBean!=null){
                if (pictureBean.getLoading()!=null){
                    String img=pictureBean.getLoading().getImg();
                    File file = new File(MmwFileFormatConsts.PATH_IMAGE_SCREEN + "/" + MmwFileFormatConsts.splitUrl(img, new String[]{"jpg", "png"}));
                    if (!file.exists()){
                        RxDownLoadUtils.getInstance(application).rxDownLoad(img,MmwFileFormatConsts.splitUrl(img, new String[]{"png", "jpg"}), MmwFileFormatConsts.PATH_IMAGE_SCREEN);
                    }
                }
                if (pictureBean.getLogin()!=null) {
                    String img=pictureBean.getLogin().getImg();
                    File file = new File(MmwFileFormatConsts.PATH_IMAGE_SCREEN + "/" + MmwFileFormatConsts.splitUrl(img, new String[]{"jpg", "png"}));
                    if (!file.exists()){
                        RxDownLoadUtils.getInstance(application).rxDownLoad(img, MmwFileFormatConsts.splitUrl(img, new String[]{"png", "jpg"}), MmwFileFormatConsts.PATH_IMAGE_SCREEN);
                    }
                }
            }
        }
    }

    public static Result frameGetAccessToken(int index, Map<String, Object> map_body){
        // Asks the platform web service for an access token. Index 1 and index 3 each select their
        // own request code, and any other index selects a third. The header carries empty access
        // credentials, map_body is passed through unchanged, and PlatformManager.getAccesstoken
        // returns the result.
        Map<String, Object> map_head =new HashMap<>();
        if(index == 1) {
            map_head.put("code", "getEzvizAccessToken");
        }else if(index == 3){
            map_head.put("code", "getEzviz2BModeAccessToken");
        }else{
            map_head.put("code", "getEzvizAccessTokens");
        }
        map_head.put("accessKey", "");
        map_head.put("accessToken", "");
        map_head.put("v", "2.0");
        map_head.put("appVersion", "64535");
        PlatformManager manager = PlatformManager.getInstance();
        String json = manager.getBuildWebServiceParmas(map_head, map_body);
        return manager.getAccesstoken(json);
    }

    public static String getCameraJson(String code, String path){
        // Generic firstConfig success reply: the caller's code, with the given path or text in
        // resultData.content and a random seq.
        Map<String, Object> container = new HashMap<>();
        Map<String, Object> container_data = new HashMap<>();
        Map<String, Object> container_data_data = new HashMap<>();
        Map<String, String> container_data_data_resultData = new HashMap<>();
        container.put("container", "firstConfig");
        container.put("seq", UUID.randomUUID());
        container_data.put("code", code);
        container_data_data.put("resultCode", "1");
        container_data_data.put("resultMsg", "success");
        container_data_data_resultData.put("content", path);
        container_data_data.put("resultData", container_data_data_resultData);
        container_data.put("data", container_data_data);
        container.put("containerData", container_data);
        return new Gson().toJson(container);

    }

    public static String getUploadJson(String path){
        // Compresses the picture at path into the image directory with Luban, then posts it with
        // the user name, request time and sign. The upload address comes from the upload.image.url
        // system property, or a built-in default. An IOException gives an empty string, and a
        // stored Cu is required.
        String res = "";
        try {
        File file = Luban.with(PubApplication.getInstance())
                .ignoreBy(200)
                .load(path)
                .setTargetDir(MmwFileFormatConsts.PATH_IMAGE_SCREEN)
                .get(path);
        Cu cu = SharedPreferencesUtil.getInstance(PubApplication.getInstance()).getCu();
        String username  = cu.getName();
        String password = cu.getPassword();
        String requestTime  = System.currentTimeMillis() + "";

        // The sign is the MD5 of password + user name + request time + password, with the password
        // on both ends.
        String sign = MD5.getMD5(password + username + requestTime + password, "UTF-8");
        Map<String, String> params 		= new HashMap<>();
        Map<String, File> files			= new HashMap<>();
        params.put("username", username);
        params.put("requestTime", requestTime);
        params.put("sign", sign);
        // The compressed file goes into the form under its own file name.
        files.put(file.getName(), file);
        res = PostFile.post(System.getProperty("upload.image.url", "http://cloudh5.example/service/image"), params, files);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    private  void  getAppDetailSettingIntent(Context context){

        //优先打开手机安全中心授权，否则跳转应用详情设置
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if(intent!=null){
            context.startActivity(intent);
        }else {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if(intent!=null){
                context.startActivity(intent);
            }else {
                intent = new Intent();
                // NEW_TASK lets this start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // API level 9 and above use the standard app details action with a package URI;
                // level 8 and below address the settings class directly with the package name
                // extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                }
                context.startActivity(intent);
            }
        }
    }
}
