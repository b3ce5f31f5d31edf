/*
 * Hosts the app's main screen: a visible WebView that shows the HTML frame and a hidden WebView
 * that runs a background page, with a loading or login fragment laid over both until login
 * completes. Pages call into Java through the bridge objects MainPlaneJs and MainPlaneHideJs.
 * These parse each request into the shared miotParseContainer and dispatch on its type to the
 * presenter, to HomePlane helpers or to the UI handler. Results come back through presenter
 * callbacks, EventBus events, and device and network callbacks. synLoad or synLoadHide then push
 * them to a page by calling its miotBaseReceiverContainerData. Bridge calls arrive off the UI
 * thread, so UI work goes through handler or runOnUiThread. The web views exist only after an
 * INITWEBVIEW event or a state restore, and until then every push is dropped.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.push.AliyunPushManager;
import com.android.miot.service.ServiceBind;
import com.google.gson.Gson;
import com.obsalor.JPushManager;
import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;
import com.lanvirel.android.ezopen.entity.EzvizAccessToken;
import com.lanvirel.android.ezopen.entity.EzvizAccessTokenBean;
import com.lanvirel.android.ezopen.entity.IpcDelete;
import com.lanvirel.android.ezopen.entity.Userinfo;
import com.lanvirel.android.ezopen.sdk.EzOpenDeviceManager;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.ezopen.utils.AccessTockenUtils;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DBManager;
import com.lanvirel.android.nativehost.lib.file.MultiCard;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.BuildConfig;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.api.Api;
import com.lanvirel.android.smarthome.house.activity.fragment.MmwLoadingFragment;
import com.lanvirel.android.smarthome.house.activity.fragment.MmwLoginFragment;
import com.lanvirel.android.smarthome.house.activity.framework.FrameworkJavascript;
import com.lanvirel.android.smarthome.house.activity.framework.HomePlane;
import com.lanvirel.android.smarthome.house.activity.framework.json.FrameworkJsonBuildImp;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.activity.modelInfo.ModelInfoPresenter;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebserviceContract;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebserviceModel;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebservicePresenter;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.base.BaseFragment;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.callback.SoftKeyBoardCallBack;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwBluetooth;
import com.lanvirel.android.smarthome.house.dialog.MmwExitDialog;
import com.lanvirel.android.smarthome.house.dialog.MmwUpdateDialog;
import com.lanvirel.android.smarthome.house.dialog.SharePopWindow;
import com.lanvirel.android.smarthome.house.entity.ActivityLifecycleCallbacksImpl;
import com.lanvirel.android.smarthome.house.entity.EventBean;
import com.lanvirel.android.smarthome.house.entity.EventDeviceBean;
import com.lanvirel.android.smarthome.house.entity.GateWaySubPu;
import com.lanvirel.android.smarthome.house.entity.HelpLifeBean;
import com.lanvirel.android.smarthome.house.entity.PushBean;
import com.lanvirel.android.smarthome.house.entity.SnapData;
import com.lanvirel.android.smarthome.house.hkipc.EZRealPlayActivity;
import com.lanvirel.android.smarthome.house.js.MiotParseContainer;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.lanvirel.android.smarthome.house.service.VspReconnectService;
import com.lanvirel.android.smarthome.house.share.UMShareStateListener;
import com.lanvirel.android.smarthome.house.system.MmwBluetoothManager;
import com.lanvirel.android.smarthome.house.system.MmwModelManager;
import com.lanvirel.android.smarthome.house.system.MmwPuStateManager;
import com.lanvirel.android.smarthome.house.util.ACache;
import com.lanvirel.android.smarthome.house.util.AndroidSoftkeyboardUtils;
import com.lanvirel.android.smarthome.house.util.CameraUtils;
import com.lanvirel.android.smarthome.house.util.DownLoadHtmlPlugin;
import com.lanvirel.android.smarthome.house.util.JsonUtils;
import com.lanvirel.android.smarthome.house.util.MmwChangeLang;
import com.lanvirel.android.smarthome.house.util.MmwCheckPlugin;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.MmwUpdateFrameworkApk;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.NoFormatConsts;
import com.lanvirel.android.smarthome.house.util.PermissionManager;
import com.lanvirel.android.smarthome.house.util.PermissionUtils;
import com.lanvirel.android.smarthome.house.util.ResourceHelper;
import com.lanvirel.android.smarthome.house.util.RxDownLoadUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.xutils.lib.app.utils.MyActivityManager;
import com.mlink.webview.WebViewPool;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * HTML5 Main Activity
 */
@ContentView(R.layout.activity_main_panle)
public class MmwMainActivity extends BaseUrlActivity<WebservicePresenter, WebserviceModel> implements WebserviceContract.View, ModelInfoPresenter.Presenter, RxDownLoadUtils.DownLoadSceneImgListener {

    /**
     * plugin resultCode
     */
    public static final int MMW_FRAME_DEVICE_CONFIG_RESULTCODE = 40002;
    /**
     * Result code a child activity returns when it hands back a resultMessage string.
     * onActivityResult forwards that string to handler under this same value as the message what,
     * so it serves both as a result code and as a handler message id.
     */
    public static final int MMW_FRAME_LOADING_PLUGIN_RESULTCODE = 40001;
    /**
     * Handler message id for pushing third-service JSON to the visible page. It is used when
     * getHelpLifeData finds cached data, and again when systemCommonRes receives fresh data the
     * page has already asked for.
     */
    public static final int MMW_FRAME_Third_SERVICE = 50002;
    /**
     * plugin option type
     */
    private static final int MMW_FRAME_DEVICE_CONFIG = 0x3E9;
    /**
     * Request code matched in onActivityResult; a result of MMW_FRAME_LOADING_PLUGIN_RESULTCODE
     * there refreshes the page with the returned message. MMW_FRAME_DEVICE_CONFIG, just above, is
     * the code handler message 1101 uses to open MmwChooseTypeActivity.
     */
    private static final int MMW_FRAME_LOADING_PLUGIN = 0x3EA;
    /**
     * Handler message id for the page's disconnectBluetooth request; the handler disconnects every
     * mac listed in its pus array. It shares the value 10011 with CODE_FAIL, but CODE_FAIL is only
     * compared against token response codes, never against a message what.
     */
    private static final int MMW_DISCONNECTBLUETOOTH = 10011;
    private static final int MMW_CONNECTBLUETOOTH = 10012;
    /**
     * Guard against opening a plugin twice. The first loadPlugin request sets it. It is cleared in
     * onCreate, in onActivityResult whenever a child returns, and in getModelInfoError when no
     * local model exists. While it is set, further loadPlugin requests get an empty reply and do
     * nothing.
     */
    public static boolean PLUGIN_SECOND_TIME_CLICK = false;
    public static boolean LOGOUT_CU = false;
    /**
     * Set outside this class. onActivityResult reads it when the device-config request returns
     * without a plugin result, clears it, and only then asks the handler to refresh the page.
     */
    public static boolean isConfigSuccess = false;
    /**
     * Per-puId count from MmwPuStateManager, shared by all instances because it is static.
     * onReceiverPuMessage records a positive count here instead of pushing the uart data. A puId
     * with no entry, or with an entry of zero or less whose fresh count is also zero or less, gets
     * its data pushed. A puId whose stored count is positive gets nothing pushed from there.
     */
    static Map<Integer, Long> inputPuState = new HashMap<>();
    /**
     * Codes read from the data code field of the token response in frameGetAccessTokenResult.
     * CODE_SUCCESS stores the token, CODE_FAIL_BEYOND asks for a new one with reflesh "1", and
     * CODE_FAIL is matched but does nothing.
     */
    private static final int CODE_FAIL = 10011;
    private static final int CODE_FAIL_BEYOND = 10002;
    private static final int CODE_SUCCESS = 200;
    /**
     * Container for the loading and login fragments. Its visibility is the test used across the
     * class: VISIBLE means the user has not yet reached the main page, and GONE means the main
     * page is showing.
     */
    @ViewInject(R.id.fragment_main_plane)
    FrameLayout fragment_main_plane;
    @ViewInject(R.id.activity_mian_plane_web)
    FrameLayout frameLayout;
    /**
     * Host of the hidden WebView. initHideWebView adds a pooled view here, and onDestroy removes
     * it again through WebViewPool.
     */
    @ViewInject(R.id.activity_mian_plane_web_hide)
    FrameLayout frameLayout_hide;
    /**
     * No-network and heartbeat banner; onVspHeartbeatTimesTip changes login_iv_arrow and
     * login_tv_tip inside it.
     */
    @ViewInject(R.id.login_title_no_net)
    RelativeLayout login_title_no_net;
    @ViewInject(R.id.login_iv_arrow)
    ImageView login_iv_arrow;
    @ViewInject(R.id.login_tv_tip)
    TextView login_tv_tip;
    /**
     * Visible page, null until initWebView runs; synLoad checks for that and drops pushes made
     * early in startup.
     */
    WebView xWalkView;
    /**
     * Hidden page, filled by initHideWebView; synLoadHide pushes only when it is non-null.
     */
    WebView xWalkView_hide;
    /**
     * seq of the last child page reported through registerPage; it is echoed back in the
     * returnPage request sent on a back press.
     */
    private String seq = "";
    /**
     * Builds the reply and notification containers, such as baseService and VspService. It is
     * created at the end of onCreate, and onReceiverPuMessage and onVspEventMain check it for null
     * before use.
     */
    private FrameworkJsonBuildImp jsonModleImp = null;
    private MmwLoadingFragment mLoadingFragment;
    private MmwLoginFragment mLoginFragment;
    /**
     * Handler message ids for the page's allowPushMsg and getAllowPushMsg requests; the handler
     * passes the raw container to HomePlane and pushes its answer.
     */
    private static final int ALLOW_PUSH_MSG = 10003;
    private static final int OBTAIN_ALLOW_PUSH_MSG = 10004;
    /**
     * Device lists set by setAnalyticalDeviceInfo: mMapList from type "0" and mFrameMapList from
     * any other type. Each entry maps puId, modelId and parentId. onVspEventMain uses them to
     * route uart data to the hidden and the visible page, and onSaveInstanceState saves both.
     */
    private List<Map<String, String>> mMapList = new ArrayList<>();
    private List<Map<String, String>> mFrameMapList = new ArrayList<>();
    /**
     * Keyboard state reported by sKeyBoardCallBack. While it is true, onVspEventMain buffers uart
     * updates in softKeyList as copies of softKeyMap. The buffer is replayed to the hidden page
     * when the next update arrives with the keyboard closed.
     */
    private boolean isShowSoftKey = false;
    private Map<String, Object> softKeyMap = new HashMap<>();
    private List<Map<String, Object>> softKeyList = new ArrayList<>();
    /**
     * False on the main page and true on a child page, as reported by registerPage. It decides
     * whether the back key asks to exit or tells the page to return.
     */
    private boolean isMainOrChild = false;
    private MiotParseContainer miotParseContainer = MiotParseContainer.getInstance();
    /**
     * Set when getHelpLifeData found no cached data and started a load; while it is set,
     * systemCommonRes pushes the fresh data to the page.
     */
    private boolean isGetThirdService = false;
    /**
     * Shows the share listener's message as an alert for any non-zero code; code 0 shows nothing.
     */
    UMShareStateListener umShareStateListener = new UMShareStateListener() {//UMeng扩展分享接口实现
        @Override
        public void shareState(int code, String message, String type) {
            if (code != 0) {
                ToastUtil.alert(context, message);
            }
        }
    };
    /**
     * Bluetooth connection callback. It looks up the device by mac, writes state 1 or 0 into
     * native_h5_pu for that id, then posts a VSP_PUSTATE event. onVspEventMain picks the event up
     * and pushes a notifyPuOnline container to the visible page, so bluetooth devices report
     * online state the same way network devices do. A failed database write is only logged, and
     * the event is still posted.
     */
    IBluetoothCallBack mIBluetoothCallBack = new IBluetoothCallBack() {
        @Override
        public void onGattConnect(String macAddress, boolean isSuccess) {
            MmwBluetooth bluetooth = MmwBluetoothManager.getInstance().getMmwBluetoothByMac(macAddress);
            try {
                DBManager.getInstance(context).dbUpdate("update native_h5_pu set state = " + (isSuccess ? 1 : 0) + " where _id=" + bluetooth.getId() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(new EventBean(bluetooth.getId(), isSuccess ? "1" : "0", "0").setType(EventBean.VSP_PUSTATE));
        }
    };
    /**
     * Time of the recorded back press in exit(). It starts at 0, so the first press always shows
     * the hint.
     */
    private long exitTime = 0;

    /**
     * Closes the loading, login and welcome activities so this one is the only entry screen. It
     * then registers for EventBus, undone in onDestroy, and shows the loading fragment. The web
     * views are not built here; they wait for the INITWEBVIEW event handled in
     * onInitWebviewEventMain.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getScreenManager().popSpecificActivity(MmwLoadingActivity.class);
        MyActivityManager.getScreenManager().popSpecificActivity(MmwLoginActivity.class);
        MyActivityManager.getScreenManager().popSpecificActivity(MmwWelcomeActivity.class);
        EventBus.getDefault().register(this);
        setStatusColor(this, false);
        PLUGIN_SECOND_TIME_CLICK = false;
        initFragment();
        jsonModleImp = new FrameworkJsonBuildImp();
    }

    /**
     * Switches the fragment container. Type 0 replaces its content with the login fragment. Type 1
     * removes the login fragment, hides the container, then runs the post-login steps: network
     * callback, update check and any pending push page. Other values do nothing. getHandler() is
     * null while the view is not attached to a window, so nothing is committed then.
     * commitNowAllowingStateLoss lets the change run even after state has been saved.
     */
    public void removeFragment(int type) {
        try {
            if (fragment_main_plane.getHandler() != null) {
                FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
                if (type == 0 && mLoginFragment != null) {
                    mTransaction.setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out);
                    mTransaction.replace(R.id.fragment_main_plane, mLoginFragment).commitNowAllowingStateLoss();
                }
                if (type == 1 && mLoginFragment != null) {
                    mTransaction.setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out);
                    mTransaction.remove(mLoginFragment).commitNowAllowingStateLoss();
                    fragment_main_plane.setVisibility(View.GONE);
                    setReNetworkCallBack();
                    showUpdateDialog();
                    toPushIntentPage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to the advertising extra on a new intent. "main" removes the login fragment, "login"
     * shows it, and "Feedback" loads the suggestion page into the visible view. setIntent comes
     * first so that toPushIntentPage, run by removeFragment(1), reads this intent's extras.
     */
    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String type = "";
        if (intent != null) {
            type = intent.getStringExtra("advertising");
        }
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("main")) {
                removeFragment(1);
            }
            if (type.equals("login")) {
                removeFragment(0);
            }
            if ("Feedback".equals(type)) {
                xWalkView.loadUrl("file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/miot-my-suggest.html");
            }
        }
    }

    /**
     * Connects this view and mModel to the presenter; the presenter's results come back through
     * the callbacks that follow.
     */
    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    /**
     * Reply to a buz request from the page; an empty result is not pushed.
     */
    @Override
    public void frameJsWebserviceResult(@NonNull String result) {
        if (!result.equals("")) synLoad(result);
    }

    /**
     * On a successful config response, stores the PM and upload-image URLs. initAllData requests
     * this only while either URL is still empty.
     */
    @Override
    public void frameResourceConfigResult(String result) {
        if (MmwWebServiceCode.webserviceRequest(result)) {
            String pmUrl = HomeUtils.pmUrl(result);
            String upLoadHeaderUrl = HomeUtils.uploadUserImgUrl(result);
            sharedPreferencesUtil.setPmUrl(pmUrl);
            sharedPreferencesUtil.setUpLoadUrl(upLoadHeaderUrl);
        }
    }

    /**
     * Handles the three token requests made by initaccesstoken, keyed by getLoginInfo. 1 is the
     * single-account token, 2 the per-account batch for camera snapshots and states, and 3 the
     * overseas token with its area domain. Empty or unsuccessful responses only show a toast.
     */
    @Override
    public void frameGetAccessTokenResult(int getLoginInfo, String type, @Nullable String result) {
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(context, getString(R.string.t_main_get_accessToken_fail), Toast.LENGTH_SHORT).show();
        } else if (!MmwWebServiceCode.webserviceRequest(result)) {
            Toast.makeText(context, getString(R.string.t_main_get_accessToken_fail), Toast.LENGTH_SHORT).show();
        } else {
            // Example: a code of "200" stores the token under the current user's name, in
            // preferences and in EzOpenManager. A code of "10002" calls initaccesstoken("1") to
            // ask again with the refresh flag set.
            if (getLoginInfo == 1) {
                Gson gson = new Gson();
                EzvizAccessTokenBean ezvizAccessTokenBean = gson.fromJson(result, EzvizAccessTokenBean.class);
                String code = ezvizAccessTokenBean.getBody().getData().getCode();
                int codeInt = Integer.parseInt(code);
                if (codeInt == CODE_SUCCESS) {
                    String tocken = ezvizAccessTokenBean.getBody().getData().getAccessToken();
                    AccessTockenUtils.saveAccToken(sharedPreferencesUtil.getCu().getName(), tocken);
                    sharedPreferencesUtil.setYsToken(tocken);
                    EzOpenManager.getInstance().setAccToken(tocken);
                } else if (codeInt == CODE_FAIL) {
                } else if (codeInt == CODE_FAIL_BEYOND) {
                    initaccesstoken("1");
                }
            }
            if (getLoginInfo == 2) {
                try {
                    // Fills the phone-to-token map, then resumes the request that needed the
                    // tokens. A type of "state" resumes getSenceIpcState, and anything else
                    // resumes getSenceIpcImage, both with empty arguments. If no data beans come
                    // back, nothing is resumed.
                    List<EzvizAccessTokenBean.BodyBean.DataBean> dataBeans = AccessTockenUtils.getDataBeans(result);
                    if (dataBeans.size() > 0) {
                        for (EzvizAccessTokenBean.BodyBean.DataBean dataBean : dataBeans) {
                            AccessTockenUtils.accessTocken.put(dataBean.getPhone(), dataBean.getAccessToken());
                        }
                        if (type.equals("state")) {
                            mPresenter.getSenceIpcState("");
                        } else {
                            mPresenter.getSenceIpcImage("", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (getLoginInfo == 3) {
                // Overseas token: stores the token and the area domain URL in preferences and
                // passes both to EzOpenManager. Codes other than success are ignored.
                EzvizAccessToken ezvizAccessTokenBean = new Gson().fromJson(result, EzvizAccessToken.class);
                String code = ezvizAccessTokenBean.getBody().getData().getCode();
                int codeInt = Integer.parseInt(code);
                if (codeInt == CODE_SUCCESS) {
                    String tocken = ezvizAccessTokenBean.getBody().getData().getAccessToken();
                    sharedPreferencesUtil.setYsToken(tocken);
                    String url = ezvizAccessTokenBean.getBody().getData().getAreaDomain();
                    if (!sharedPreferencesUtil.getYsToken().equals(tocken)) {
                        sharedPreferencesUtil.setYsToken(tocken);
                    }
                    if (!sharedPreferencesUtil.getYsServletUrl().equals(url)) {
                        sharedPreferencesUtil.setYsServletUrl(url);
                    }
                    EzOpenManager.getInstance().setAccToken(tocken);
                    EzOpenManager.getInstance().setServerUrl(url);
                }
            }
        }
    }

    @Override
    public void frameErrorMessage(int code, String result) {

    }

    /**
     * Snapshot result for the page; empty strings are dropped, while getSenceIpcStateResult below
     * pushes whatever it gets.
     */
    @Override
    public void getSenceIpcImageRes(String s) {
        if (!TextUtils.isEmpty(s)) synLoad(s);
    }

    @Override
    public void getSenceIpcStateResult(String s) {
        synLoad(s);
    }

    /**
     * Dispatches generic service replies by code. 3000004 with type 1 carries third-service data
     * for serviceType. 3000005 carries the result of an image upload and is answered as
     * photoAlbumRes.
     */
    @Override
    public void systemCommonRes(int code, int type, String serviceType, Object data) {

        if (code == 3000004 && type == 1) {
            HelpLifeBean lifeBean = new HelpLifeBean(data.toString());
            int condition = lifeBean.getEffectiveTime();
            int realEffectiveTime = lifeBean.getRealEffectiveTime();
            String token = lifeBean.getToken();
            String cuName = lifeBean.getCuName();
            // Data without a token is ignored. An effective time of 0 restarts the load of that
            // service. Otherwise a saved flag and the raw data are cached per service and user,
            // with realEffectiveTime as the data's lifetime. The data is pushed to the page only
            // if the page has already asked for it.
            if (!TextUtils.isEmpty(token)) {
                if (condition == 0) {
                    mPresenter.startLoadThirdService(serviceType);
                } else {
                    ACache.get(context).put(serviceType + HelpLifeBean.LOCAL_IS_SAVE + cuName, true);
                    ACache.get(context).put(serviceType + HelpLifeBean.PLATFORM_KEY + cuName, data.toString(), realEffectiveTime);
                    if (isGetThirdService) {
                        Message message = new Message();
                        message.obj = HomePlane.getHelpLifeJsonRes(serviceType);
                        message.what = MMW_FRAME_Third_SERVICE;
                        handler.sendMessage(message);
                    }
                }
            }
        }
        //拍照
        if (code == 3000005) {
            // responsMessage stays empty when the operation check fails or the JSON lacks
            // data.imgUrl, so the page always gets a photoAlbumRes reply, possibly with an empty
            // url.
            String responsMessage = "";
            if (MmwWebServiceCode.webserviceOpertingRequest(data.toString())) {
                try {
                    JSONObject object = new JSONObject(data.toString());
                    JSONObject jsonObject = object.getJSONObject("data");
                    responsMessage = jsonObject.getString("imgUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            synLoad(HomePlane.getCameraJson("photoAlbumRes", responsMessage));
        }
    }

    /**
     * The boolean tells HomePlane whether result has content; an empty result still produces a
     * reply for the page.
     */
    @Override
    public void getOutdoorAirIndexRes(String result) {
        if (TextUtils.isEmpty(result)) {
            synLoad(HomePlane.getWeatherPMData(result, false));
        } else {
            synLoad(HomePlane.getWeatherPMData(result, true));
        }
    }

    /**
     * Second half of the loadPlugin path. It dismisses the wait dialog shown by handler message
     * 10008, then opens the plugin with the fetched model, or with null when the request gave
     * none.
     */
    @Override
    public void getModelInfoRes(@Nullable DbModel dbModel, String result) {
        dissMessDialog();
        if (dbModel == null) {
            HomePlane.getInstance().loadingPlugin(MmwMainActivity.this, result, null);
        } else {
            HomePlane.getInstance().loadingPlugin(MmwMainActivity.this, result, dbModel);
        }
    }

    /**
     * When fetching model info fails, falls back to the local model table. With a local row the
     * plugin still opens. Without one, the double-click guard is cleared so the user can try
     * again, and a toast is shown.
     */
    @Override
    public void getModelInfoError(String containerData) {
        dissMessDialog();
        int modelId = HomeUtils.obtainModelId(containerData);
        /*Query local database*/
        DbModel dbModel = MmwModelManager.getInstance().getById(Integer.toString(modelId));
        /*Network request fails to query the database, there is no data message*/
        if (dbModel == null) {
            PLUGIN_SECOND_TIME_CLICK = false;
            ToastUtil.alert(context, getString(R.string.t_main_no_kind));
        } else {
            HomePlane.getInstance().loadingPlugin(MmwMainActivity.this, containerData, null);
        }
    }
    /**
     * Advertising Image Download Completed Callback
     */
    @Override
    public void downSceneImgSuccess() {
        String advertising = HomePlane.notiySceneImg(context);
        if (!TextUtils.isEmpty(advertising)) {
            synLoad(advertising);
        }
    }

    /**
     * Retries a failed scene image with the same countPosition unless the network check reports
     * "other_unable". The file goes under PATH_IMAGE_SCREEN with a name split from the url by its
     * jpg or png extension.
     */
    @Override
    public void downSceneImgFail(int countPosition, @NonNull String downImgUrl) {
        String state = NetworkHelper.judgeMobileNetState1(context);
        if (!state.equals("other_unable")) {
            RxDownLoadUtils.getInstance(context).rxDownLoadSceneImg(downImgUrl,
                    MmwFileFormatConsts.splitUrl(downImgUrl, new String[]{"jpg", "png"}),
                    MmwFileFormatConsts.PATH_IMAGE_SCREEN, countPosition);
        }
    }

    /**
     * Builds the web views once the INITWEBVIEW event arrives. ThreadMode.MAIN delivers the event
     * on the UI thread, where WebView creation and the status bar calls must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitWebviewEventMain(EventBean event) {
        if (TextUtils.equals(event.mType, EventBean.INITWEBVIEW)) {
            StatusBarUtils.setColor(context, ContextCompat.getColor(context, R.color.color_white_100));
            StatusBarUtils.setTextDark(context, true);
            initWebview();
        }
    }

    /**
     * Only the first back event is handled (repeat count 0). With the fragment container visible,
     * back stops the service binding and ends the whole process. On the main page it goes through
     * exit(), which needs a second press within 2 s. On a child page it sends a baseService
     * container with code returnPage and the saved seq, leaving the return to the page. super is
     * not called in these cases, so the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (fragment_main_plane.getVisibility() == View.VISIBLE) {
                if (ServiceBind.getInstance() != null) {
                    ServiceBind.getInstance().stopBind();
                }
                finishAllAct(null);
                System.exit(0);
                return true;
            } else {
                if (xWalkView != null) xWalkView.clearHistory();
                if (!isMainOrChild) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exit();
                        }
                    });
                } else {
                    HashMap<String, Object> containerMap = new HashMap<>();
                    containerMap.put("container", "baseService");
                    containerMap.put("seq", seq);
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("code", "returnPage");
                    containerMap.put("containerData", dataMap);
                    synLoad(JsonUtils.objectToJson(containerMap));
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Undoes the setup from onCreate and the web views. It unregisters from EventBus, detaches
     * both web views through WebViewPool, closes the plugin download dialog and any message
     * dialog, clears HomeUtils data and stops MmwCheckPlugin before super runs. exit() also calls
     * this directly before ending the process.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (xWalkView != null) {
            WebViewPool.getInstance().removeWebView(frameLayout, xWalkView);
        }
        if (xWalkView_hide != null) {
            WebViewPool.getInstance().removeWebView(frameLayout_hide, xWalkView_hide);
        }
        if (DownLoadHtmlPlugin.getInstance() != null) {
            DownLoadHtmlPlugin.getInstance().cancelDialog();
        }
        HomeUtils.clean();//data clean
        dissMessDialog();
        MmwCheckPlugin.getInstance(context).onDistory();
        super.onDestroy();
    }

    /**
     * Type 1 messages are pushed as the container built by getCuToCuJson. Other types carry device
     * uart data, which doLinkBindParse unwraps and the code re-encodes for the page. A JSON MLCC
     * payload becomes Base64 of its text, and anything else becomes a hex string without spaces.
     */
    @Override
    protected void onReceiverPuMessage(int type, String puId, @NonNull String message) throws Exception {
        super.onReceiverPuMessage(type, puId, message);
        if (type == 1) {
            synLoad(HomePlane.getCuToCuJson(puId, message));
        } else {
            String uartData;
            /**
             * Judging the Type of Messages
             */
            if (MmwParseUartUtils.isJsonMlcc(message)) {
                // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so getBytes
                // recovers the raw bytes the parsed string carries. Those bytes are then read as
                // UTF-8 text before Base64 encoding.
                uartData = new String(MmwParseUartUtils.doLinkBindParse(message).getBytes("ISO-8859-1"), "UTF-8");
                uartData = Base64.encode(uartData.getBytes());
            } else {
                // Example: if the hex helper returns "0A 1B FF", the page receives "0A1BFF".
                uartData = MmwParseUartUtils.bytesToHexString(MmwParseUartUtils.doLinkBindParse(message).getBytes("ISO-8859-1")).replace(" ", "");
            }
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("puId", puId);
            paramsMap.put("uartData", uartData);
            String containerString = "";
            if (jsonModleImp != null) {
                try {
                    containerString = jsonModleImp.VspService("notifyUartdata", paramsMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Whether this data is pushed depends on inputPuState; see that field. Integer.valueOf
            // throws for a non-numeric puId, and the exception leaves this method.
            if (inputPuState.containsKey(Integer.valueOf(puId))) {
                if (inputPuState.get(Integer.valueOf(puId)) <= 0) {
                    long vstStempTime = MmwPuStateManager.getInstance().getCount(puId);
                    if (vstStempTime > 0) {
                        inputPuState.put(Integer.parseInt(puId), vstStempTime);
                    } else {
                        synLoad(containerString);
                    }
                }
            } else {
                long vstStempTime = MmwPuStateManager.getInstance().getCount(puId);
                if (vstStempTime > 0) {
                    inputPuState.put(Integer.parseInt(puId), vstStempTime);
                } else {
                    synLoad(containerString);
                }
            }
        }
    }

    /**
     * Synchronized uprising function
     *
     * @param value synchronized uprising parameter string
     */
    private boolean synLoad(final String value) {
        // Pushes a container to the visible page by calling its miotBaseReceiverContainerData with
        // the text as a JS string literal. The call runs on the UI thread, so bridge, EventBus and
        // presenter threads can all use this method. The return value only says the runnable was
        // handed over, not that the page received it. With no web view yet, the value is lost.
        boolean result = false;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (xWalkView != null) {
                        xWalkView.loadUrl("javascript:miotBaseReceiverContainerData(" + toJsStringLiteral(value) + ")");
                    }
                }
            });
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Synchronized uprising function
     *
     * @param value synchronized uprising parameter string
     */
    private boolean synLoadHide(final String value) {
        // Same as synLoad but aimed at the hidden page; used for device state lists and the
        // forwarded setAnalyticalDeviceInfo container.
        boolean result = false;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (xWalkView_hide != null) {
                        xWalkView_hide.loadUrl("javascript:miotBaseReceiverContainerData(" + toJsStringLiteral(value) + ")");
                    }
                }
            });
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds a JavaScript string literal holding the given text
     *
     * @param value text to pass to the page
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Two-press exit. A press more than 2000 ms after the recorded one shows a hint and records
     * the time; a closer press shuts everything down. Example: exitTime is 10000 and the press
     * comes at 11500, a gap of 1500, which is not over 2000, so the app exits. Shutdown logs the
     * user out on a worker thread, stops the service binding and VspReconnectService, and clears
     * bluetooth state. It then finishes all activities, runs onDestroy and ends the process.
     */
    private void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.alert(context, getString(R.string.t_main_exit_app));
            exitTime = System.currentTimeMillis();
        } else {
            if (Api.getInstance() != null && Api.getInstance().getBind() != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Api.getInstance().getBind().logoutCu(null);
                    }
                }).start();
            }
            if (ServiceBind.getInstance() != null) {
                ServiceBind.getInstance().stopBind();
            }
            Intent intent = new Intent(MmwMainActivity.this, VspReconnectService.class);
            intent.setPackage(getPackageName());
            stopService(intent);
            MmwBluetoothManager.getInstance().clearData();
            MiotBluetoothManager.getInstance().close();
            finishAllAct(null);
            MmwMainActivity.this.onDestroy();
            System.exit(0);
        }
    }

    /**
     * Exit Dialog
     */
    private void initExitDialog() {
        // Built on each handler message 2011, which comes from the page's sendLogout request;
        // shown only while this activity is not finishing.
        MmwExitDialog mmwExitDialog = new MmwExitDialog(context);
        if (!mmwExitDialog.isShowing() && !MmwMainActivity.this.isFinishing()) {
            mmwExitDialog.show();
        }
    }

    /**
     * Update dialog
     */
    public void showUpdateDialog() {
        // Runs after login through removeFragment(1). A fresh dialog is built on each call. When
        // it reports that an update is needed, it gets a new MmwUpdateFrameworkApk bound to this
        // activity and is shown unless the activity is finishing.
        MmwUpdateDialog updateDialog = new MmwUpdateDialog(context, R.style.DeleteDialog);
        if (updateDialog.isNeedUpdate()) {
            frameworkApk = new MmwUpdateFrameworkApk(this);
            if (!updateDialog.isShowing() && !MmwMainActivity.this.isFinishing()) {
                updateDialog.setFrameworkApk(frameworkApk);
                updateDialog.showUpdateDialog();
                updateDialog.initContent();
            }
        }
    }

    /**
     * Intent Callback Method
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode Result code
     * @param data        Data object returned
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Every returning child clears the plugin guard first. Results are then dispatched by
        // request code: device config and plugin loading refresh the page through handler, 200 is
        // the bluetooth enable prompt, and 9000 is a picked photo.
        super.onActivityResult(requestCode, resultCode, data);
        PLUGIN_SECOND_TIME_CLICK = false;
        String containerData = "";
        Message message = new Message();
        // A device-config child that returns the plugin result code is handled like a plugin load,
        // and the method stops there. Any other result refreshes the page with an empty message,
        // but only when isConfigSuccess was set.
        if (requestCode == MMW_FRAME_DEVICE_CONFIG) {
            if (resultCode == MMW_FRAME_LOADING_PLUGIN_RESULTCODE) {
                containerData = data.getStringExtra("resultMessage");
                message.what = MMW_FRAME_LOADING_PLUGIN_RESULTCODE;
                message.obj = containerData;
                handler.sendMessage(message);

                return;
            } else {
                if (isConfigSuccess) {
                    isConfigSuccess = false;
                    message.what = MMW_FRAME_DEVICE_CONFIG_RESULTCODE;
                    message.obj = containerData;
                    handler.sendMessage(message);
                }
            }
        }
        if (requestCode == MMW_FRAME_LOADING_PLUGIN) {
            if (resultCode == MMW_FRAME_LOADING_PLUGIN_RESULTCODE) {
                containerData = data.getStringExtra("resultMessage");
                message.what = MMW_FRAME_LOADING_PLUGIN_RESULTCODE;
                message.obj = containerData;
                handler.sendMessage(message);
            }
        }
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. On OK the presenter gets the
        // connection callback; on cancel startBluetooth is called again with the same request
        // code.
        if (requestCode == 200) {
            if (resultCode == -1) {
                mPresenter.notifyBluetoothStatus(mIBluetoothCallBack);
            }
            if (resultCode == 0) {
                MiotBluetoothManager.getInstance().startBluetooth(this, 200);
            }
        }
        // On OK the picked photo is uploaded; on cancel the page gets an empty photoAlbumRes at
        // once. The else-if below runs only when the request was not 9000. It re-initialises
        // MultiCard after a permission request marked 30001, and resets the marker so this runs
        // once.
        if (requestCode == 9000) {
            if (resultCode == -1) {
                // get select photo path
                String path = CameraUtils.getSelectPhotoPath(context, data);
                mPresenter.upLoadFile("", path);
            } else {
                synLoad(HomePlane.getCameraJson("photoAlbumRes", ""));
            }
        } else if (PermissionManager.PermissionRequestCode == 30001) {
            PermissionManager.PermissionRequestCode = 0;
            MultiCard.init(PubApplication.getInstance(), NoFormatConsts.FILE_NAME);
        }

    }

    /**
     * The banner is considered only while the main page is showing. It is set one second later
     * from the inherited isConnect field as it stands then. The network type is pushed to the page
     * in every case.
     */
    @Override
    protected void judgeNetConnectionType(boolean isconnect, int netWorkType) {
        super.judgeNetConnectionType(isconnect, netWorkType);
        if (fragment_main_plane.getVisibility() == View.GONE) {//Main page shown, show no network tip
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login_title_no_net.setVisibility(isConnect ? View.GONE : View.VISIBLE);
                }
            }, 1000);
        }
        synLoad(HomePlane.getNetworkStatusJson(netWorkType));
    }

    /**
     * limitTimes must be numeric, or parseInt throws. Counts 2 and 3 show their own text in the
     * banner with the arrow hidden, then hide the banner after 3 s. Other counts, and any count
     * while the login screens show, change nothing.
     */
    @Override
    protected void onVspHeartbeatTimesTip(final String limitTimes) {
        super.onVspHeartbeatTimesTip(limitTimes);
        int times = Integer.parseInt(limitTimes);
        if (fragment_main_plane.getVisibility() == View.GONE) {
            if (times == 2 || times == 3) {
                login_iv_arrow.setVisibility(View.GONE);
                login_tv_tip.setText(times == 2 ? getString(R.string.config_explain_heart_2) : getString(R.string.config_explain_heart_3));
                login_title_no_net.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login_title_no_net.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        }
    }

    /**
     * Hides the banner and sends the page VSP status 1001; onVspConnectFail below shows the banner
     * and sends 0.
     */
    @Override
    protected void onVspConnectSuccess() {
        super.onVspConnectSuccess();
        login_title_no_net.setVisibility(View.GONE);
        synLoad(HomePlane.getNotifyVspStatusJson(context, 1001));
    }

    @Override
    protected void onVspConnectFail() {
        super.onVspConnectFail();
        login_title_no_net.setVisibility(View.VISIBLE);
        synLoad(HomePlane.getNotifyVspStatusJson(context, 0));
    }

    /**
     * 主线程
     */
    Handler handler = new Handler() {
        // Main-thread end of the bridge. The handler is built with the no-argument constructor on
        // the activity's thread, so these cases run on the UI thread even when posted from bridge
        // or EventBus threads. Cases that call msg.obj.toString() need the sender to set obj.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ALLOW_PUSH_MSG:
                    synLoad(HomePlane.getInstance().allowPushMsg(msg.obj.toString()));
                    break;
                case OBTAIN_ALLOW_PUSH_MSG:
                    synLoad(HomePlane.getInstance().obtainAllowPushMsg(msg.obj.toString()));
                    break;
                // 1101 comes from the page's firstConfig request and opens device type selection.
                // Its result returns to onActivityResult under MMW_FRAME_DEVICE_CONFIG.
                case 1101:
                    Intent intent = new Intent(context, MmwChooseTypeActivity.class);
                    startActivityForResult(intent, MMW_FRAME_DEVICE_CONFIG);
                    break;
                case 2011:
                    initExitDialog();
                    break;
                case MMW_FRAME_DEVICE_CONFIG_RESULTCODE:
                    if (msg.obj != null) {
                        synLoad(HomePlane.getRefreshPageJson(msg));
                    }
                    break;
                case MMW_FRAME_LOADING_PLUGIN_RESULTCODE:
                    if (msg.obj != null) {
                        synLoad(HomePlane.getRefreshPageJson(msg));
                    }
                    break;
                case MMW_FRAME_Third_SERVICE:
                    synLoad(msg.obj.toString());
                    break;
                // 10008 shows the wait dialog for a model-info fetch, which getModelInfoRes or
                // getModelInfoError closes. 10009 comes from each init request of the page and
                // runs initAllData.
                case 10008:
                    showDialog();
                    break;
                case 10009:
                    initAllData();
                    break;
                case 10010:
                    synLoad(HomePlane.getNotifyVspStatusJson(context, msg.arg1));
                    break;
                case 10006://After initialization ,receive CurrentPuState
                    // Forwards the setAnalyticalDeviceInfo container unchanged to the hidden page,
                    // after the bridge has already stored the device list.
                    synLoadHide(msg.obj.toString());
                    break;
                // Disconnects every device whose mac appears in the pus array. A parse error skips
                // the remaining entries and is only logged.
                case MMW_DISCONNECTBLUETOOTH:
                    try {
                        JSONObject disjsonObject = new JSONObject(msg.obj.toString());
                        JSONArray disarray = disjsonObject.getJSONArray("pus");
                        if (disarray != null && disarray.length() != 0) {
                            for (int i = 0; i < disarray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) disarray.get(i);
                                String mac = jsonObject.getString("mac");
                                MiotBluetoothManager.getInstance().disconnect(mac);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 3170 carries the deleted camera data from delIPC; EzOpenDeviceManager turns it
                // into the container pushed to the page.
                case 3170:
                    synLoad(EzOpenDeviceManager.getInstance().combination(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Keyboard callback
     */
    SoftKeyBoardCallBack sKeyBoardCallBack = new SoftKeyBoardCallBack() {
        // Installed in onResume into a static field of AndroidSoftkeyboardUtils, so the most
        // recently resumed instance receives keyboard changes.
        @Override
        public void isSoftKeyBoard(boolean isSoftKey) {
            isShowSoftKey = isSoftKey;
        }
    };

    /**
     * Each resume reinstalls the keyboard callback and, when bluetooth devices are known, the
     * connection callback, because both are held by shared objects rather than by this instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AndroidSoftkeyboardUtils.sKeyBoardCallBack = sKeyBoardCallBack;
        if (MmwBluetoothManager.getInstance().hasBluetoothDevice()) {
            MiotBluetoothManager.getInstance().setIBluetoothCallBack(mIBluetoothCallBack);
        }
    }

    /**
     * Runs on an EventBus background thread (ASYNC). When the sub-device event asks for a refresh,
     * it builds the same refresh container the device-config result uses, with an empty obj.
     * synLoad then moves the push to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReflash(GateWaySubPu gateWaySubPu) {
        if (gateWaySubPu.reflash) {
            Message message = new Message();
            message.what = MMW_FRAME_DEVICE_CONFIG_RESULTCODE;
            message.obj = "";
            synLoad(HomePlane.getRefreshPageJson(message));
        }
    }

    /**
     * Runs on EventBus worker threads. It is synchronized because concurrent events share
     * mMapList, softKeyMap and softKeyList. A VSP_PUSTATE event becomes a notifyPuOnline container
     * for the visible page.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onVspEventMain(EventBean event) {
        if (TextUtils.equals(event.mType, EventBean.VSP_PUSTATE)) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("puId", event.puId);
            paramsMap.put("online", event.puState);
            paramsMap.put("seq", event.notifySequece);
            String contentDataString = "";
            if (jsonModleImp != null) {
                try {
                    contentDataString = jsonModleImp.VspService("notifyPuOnline", paramsMap);
                    /*Immediate uprising message*/
                    synLoad(contentDataString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Uart updates are routed only when a device list exists. When several entries share the
        // puId, the last one supplies modelId and parentId for the live update, while each match
        // adds its own buffered entry when the keyboard is open. Devices in mMapList update the
        // hidden page and those in mFrameMapList the visible page; a puId in both updates both.
        if (TextUtils.equals(event.mType, EventBean.VSP_TTDATA)) {
            if (mMapList.size() != 0 || mFrameMapList.size() != 0) {
                if (isShowSoftKey) {
                    for (int i = 0; i < mMapList.size(); i++) {
                        if (TextUtils.equals(event.puId, mMapList.get(i).get("puId"))) {
                            softKeyMap.put("puId", event.puId);
                            softKeyMap.put("modelId", mMapList.get(i).get("modelId"));
                            softKeyMap.put("parentId", mMapList.get(i).get("parentId"));
                            softKeyMap.put("uart", event.uartData);
                            softKeyList.add(new HashMap<>(softKeyMap));
                        }
                    }
                } else {
                    // Buffered updates are replayed to the hidden page in arrival order and then
                    // cleared, before the current update is handled.
                    if (!isShowSoftKey && softKeyList.size() > 0) {
                        for (int i = 0; i < softKeyList.size(); i++) {
                            synLoadHide(HomePlane.getPuStateJson(softKeyList.get(i)));
                        }
                        softKeyMap.clear();
                        softKeyList.clear();
                    }
                    Map<String, Object> map = new HashMap<>();
                    Map<String, Object> puIdMap = new HashMap<>();
                    for (int i = 0; i < mMapList.size(); i++) {
                        if (TextUtils.equals(event.puId, mMapList.get(i).get("puId"))) {
                            map.put("puId", event.puId);
                            map.put("modelId", mMapList.get(i).get("modelId"));
                            map.put("parentId", mMapList.get(i).get("parentId"));
                            map.put("data", event.uartData);
                        }
                    }
                    if (map.size() > 0) {
                        synLoadHide(HomePlane.getPuStateJson(map));
                    }
                    for (int i = 0; i < mFrameMapList.size(); i++) {
                        if (TextUtils.equals(event.puId, mFrameMapList.get(i).get("puId"))) {
                            puIdMap.put("puId", event.puId);
                            puIdMap.put("modelId", mFrameMapList.get(i).get("modelId"));
                            puIdMap.put("parentId", mFrameMapList.get(i).get("parentId"));
                            puIdMap.put("data", event.uartData);
                        }
                    }
                    if (puIdMap.size() > 0) {
                        synLoad(HomePlane.getPuStateJson(puIdMap));
                    }
                }
            }
        }
    }

    /**
     * POSTING delivers on the poster's thread, and synLoad moves the push to the UI thread. Pushes
     * without an id are dropped.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void receiveJpushMsg(PushBean pushBean) {
        if (!TextUtils.isEmpty(pushBean.id)) {
            synLoad(HomePlane.getInstance().getNotifyNewMsg(pushBean.id, pushBean.content));
        }
    }

    /**
     * Adds only the loading fragment. The login fragment is created here for removeFragment to
     * show or remove later.
     */
    private void initFragment() {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        mLoadingFragment = new MmwLoadingFragment();
        mLoginFragment = new MmwLoginFragment();
        mTransaction.add(R.id.fragment_main_plane, mLoadingFragment);
        mTransaction.setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out);
        mTransaction.commit();
    }

    /**
     * initWebView
     */
    public void initWebview() {
        // Picks the page sources. With write storage permission it uses the frame files on the
        // card; without it, the bundled asset pages. The main url points at FARTMPATH whether or
        // not the file is there, and creation is gated below.
        String url = "";
        String urlService = "";
        if ((PermissionUtils.checkPermissions(MmwMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            url = "file://" + MmwFileFormatConsts.FARTMPATH;
            File file = new File(MmwFileFormatConsts.FARTMPATH);
            if (file.exists()) {
                url = "file://" + MmwFileFormatConsts.FARTMPATH;
            }
            File fileService = new File(MmwFileFormatConsts.FRAME_HTML_URL + "/miot-hide.html");
            if (fileService.exists()) {
                urlService = "file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/miot-hide.html";
            }
        } else {
            url = "file:///android_asset/H5/framework/test.html";
            urlService = "file:///android_asset/H5/framework/miot-hide.html";
        }
        // From the card, each web view is only created if its frame HTML exists, so either view
        // may stay null; synLoad and synLoadHide then do nothing. The asset pages are always there.
        boolean assets = url.startsWith("file:///android_asset/");
        if (assets || MmwFileFormatConsts.isFrameHtmlExit()) {
            initWebView(url);
        }
        if (assets || MmwFileFormatConsts.isFrameHidleHtmlExit()) {
            initHideWebView(urlService);
        }
    }

    /**
     * initAllData
     */
    private void initAllData() {
        // Runs on each init request from the page. For a logged-in user it sets the push alias to
        // the user id on both push managers and stops push when the allow setting is "0"; errors
        // from the second manager are only logged. It then starts the scene image and advertising
        // downloads with this activity as listener, and fetches resource config only if a URL is
        // missing. Finally it requests a token with reflesh "0" and starts loading mallService and
        // zhujiaService.
        if (sharedPreferencesUtil.getCu() != null) {//init alias
            JPushManager.getInstance(getApplicationContext()).setAlias(sharedPreferencesUtil.getCu().getId());
            if (TextUtils.equals("0", sharedPreferencesUtil.getAllowPushMsg())) {
                JPushManager.getInstance(getApplicationContext()).stopPush();
            }
            try {
                AliyunPushManager.getInstance().addAlias(sharedPreferencesUtil.getCu().getId());
                if (TextUtils.equals("0", sharedPreferencesUtil.getAllowPushMsg())) {
                    AliyunPushManager.getInstance().stopPush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HomePlane.loadSceneImage(context);
        RxDownLoadUtils.getInstance(context).setSceneImgListener(this);
        mPresenter.downLoadAdversiting(context);
        if (TextUtils.isEmpty(sharedPreferencesUtil.getUpLoadUrl()) || TextUtils.isEmpty(sharedPreferencesUtil.getPmUrl())) {
            mPresenter.frameResourceConfig(null);
        }
        initaccesstoken("0");
        /*The resize of keyboard bounces*/
        AndroidSoftkeyboardUtils.assistActivity(this);
        mPresenter.startLoadThirdService("mallService");
        mPresenter.startLoadThirdService("zhujiaService");
    }

    /**
     * push跳转页面
     */
    private void toPushIntentPage() {
        // Reuses the intent that started or last reached this activity. When it has both content
        // and parmas extras, it is redirected with all its extras to
        // MmwNotificationMessageActivity.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("content") && intent.hasExtra("parmas")) {
                intent.setClass(this, MmwNotificationMessageActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Requests a token for the current user, if one is logged in. Overseas builds send request 3
     * with an app id. Other builds send request 1 with a random id, the user's name as phone and
     * reflesh, which is "0" at start and "1" after a CODE_FAIL_BEYOND reply. The reply comes back
     * in frameGetAccessTokenResult.
     */
    private void initaccesstoken(String reflesh) {
        if (sharedPreferencesUtil.getCu() != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            if (BuildConfig.isOverseas) {
                paramsMap.put("appId", "YOUR_APP_ID");
                mPresenter.frameGetAccessToken(3, "", paramsMap);
            } else {
                paramsMap.put("id", UUID.randomUUID());
                paramsMap.put("phone", sharedPreferencesUtil.getCu().getName());
                paramsMap.put("reflesh", reflesh);
                mPresenter.frameGetAccessToken(1, "", paramsMap);
            }
        }
    }

    /**
     * Batch request 2 for accounts that lack a cached token. type, "image" or "state", is carried
     * through to frameGetAccessTokenResult, which uses it to pick the request to resume.
     */
    private void initaccesstoken(List<Userinfo> userInfos, String type) {
        if (sharedPreferencesUtil.getCu() != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userinfos", userInfos);
            mPresenter.frameGetAccessToken(2, type, paramsMap);
        }
    }

    /**
     * webStartUp
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView(String url) {
        // Takes a web view from WebViewPool, fills the visible frame with it and attaches the
        // MainPlaneJs bridge as evrivex_js_framework before loading url, so the first page load
        // already has the bridge. When a page finishes while the fragment container still shows
        // and BaseFragment.isShowMainPlane is set, the status bar is styled, the flag is cleared
        // and a DEVICEPAGE event is posted. This happens once each time the flag is set.
        xWalkView = WebViewPool.getInstance().getWebView();
        frameLayout.addView(xWalkView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        xWalkView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (fragment_main_plane.getVisibility() == View.VISIBLE && BaseFragment.isShowMainPlane) {
                    StatusBarUtils.setColor(context, ContextCompat.getColor(context, R.color.color_white_100));
                    StatusBarUtils.setTextDark(context, true);
                    BaseFragment.isShowMainPlane = false;
                    EventBus.getDefault().post(new EventDeviceBean().setType(EventDeviceBean.DEVICEPAGE));
                }
            }
        });
        xWalkView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // In debug builds a JS alert shows as a native dialog that confirms only when OK
                // is pressed; release builds use the default handling.
                if (BuildConfig.DEBUG) {
                    AlertDialog.Builder b = new AlertDialog.Builder(MmwMainActivity.this);
                    b.setTitle("Alert");
                    b.setMessage(message);
                    b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    b.setCancelable(false);
                    b.create().show();
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        xWalkView.addJavascriptInterface(new MainPlaneJs(), "evrivex_js_framework");
        xWalkView.loadUrl(url);
    }

    /**
     * initHideWebView
     */
    private void initHideWebView(String url) {
        // Same pooled setup for the hidden frame, with plain clients and the narrower
        // MainPlaneHideJs bridge under the same name. clearFocus drops any focus the pooled view
        // holds.
        xWalkView_hide = WebViewPool.getInstance().getWebView();
        frameLayout_hide.addView(xWalkView_hide, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        xWalkView_hide.clearFocus();
        xWalkView_hide.setWebChromeClient(new WebChromeClient());
        xWalkView_hide.setWebViewClient(new WebViewClient());
        xWalkView_hide.addJavascriptInterface(new MainPlaneHideJs(), "evrivex_js_framework");
        xWalkView_hide.loadUrl(url);
    }

    /**
     * The device lists travel inside a Serializable SnapData, so their contents must be
     * serializable. The hidden page's url is not saved; it is rebuilt from the card path on
     * restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        /*Call onSaveInstance to store the current url ，Return to main interface recovery*/
        if (xWalkView != null) {
            outState.putString("url", xWalkView.getUrl());
        }
        SnapData snapData = new SnapData();
        if (mMapList != null) {
            snapData.setMapList(mMapList);
        }
        if (mFrameMapList != null) {
            snapData.setFrameMapList(mFrameMapList);
        }
        outState.putSerializable("snapData", snapData);
        super.onSaveInstanceState(outState);
    }

    /**
     * Acts only when a url was saved. It hides the fragments, brings back the device lists,
     * reloads the saved url into a new visible view, and rebuilds the hidden view when its card
     * file exists.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        /*Load webview if savedInstanceState Not empty ，Load save url */
        if (savedInstanceState != null && savedInstanceState.containsKey("url")) {
            fragment_main_plane.setVisibility(View.GONE);
            /*The resize of keyboard bounces*/
            AndroidSoftkeyboardUtils.assistActivity(this);
            SnapData snapData = (SnapData) savedInstanceState.getSerializable("snapData");
            if (snapData != null) {
                mMapList = snapData.getMapList();
                mFrameMapList = snapData.getFrameMapList();
            }
            initWebView(savedInstanceState.getString("url"));
            String url = "file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/miot-hide.html";
            if (MmwFileFormatConsts.isFrameHidleHtmlExit()) {
                initHideWebView(url);
            }
        }
    }

    /**
     * Runs on every start. The status push happens only when ActivityLifecycleCallbacksImpl
     * reports the app in the foreground, and it is dropped if the web view is not built yet.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if ((ActivityLifecycleCallbacksImpl.isForeground)) {//Get the current status of the network when switching from background to foreground
            synLoad(HomePlane.getNetworkStatusJson(NetworkHelper.isConnected(context)));
        }

    }

    /**
     * Upstairs frame HTML Interface
     */
    public class MainPlaneJs {
        /**
         * Parsing data
         */
        @JavascriptInterface
        public String miotBaseSendContainerData(final String containerData) {
            // Single entry point for the visible page. WebView calls it on its own bridge thread,
            // not the UI thread, so UI work goes through handler or runOnUiThread. The container
            // is parsed into miotParseContainer, shared with MainPlaneHideJs, and its type picks a
            // case. The return value is the synchronous reply; an empty string means there is no
            // reply or that the answer arrives later through synLoad. Any exception is logged and
            // yields an empty reply.
            if (BuildConfig.DEBUG) Log.e("data", containerData);
            String parContainerString = "";
            Map<String, Object> parContainerMap = new HashMap<>();
            try {
                miotParseContainer.parseContainer(containerData);
                String seq = miotParseContainer.container.getSqe();
                String containerType = miotParseContainer.getType();
                HomePlane homePlane = HomePlane.getInstance();
                switch (containerType) {
                    // Requests passed to the presenter are acknowledged at once with a baseService
                    // container holding only the request seq. Any real result comes later through
                    // a presenter callback.
                    case "sendUartdata":
                        /**
                         * Data can be sent before downstream and uart data after mlcc interaction
                         */
                        mPresenter.frameVspTTcontent(containerData);
                        parContainerMap.put("seq", seq);
                        parContainerString = jsonModleImp.baseService(parContainerMap);
                        break;
                    case "buz":
                        /**
                         * Data can be sent before downstream and uart data after mlcc interaction
                         */
                        mPresenter.frameJsWebservice(containerData);
                        parContainerMap.put("seq", seq);
                        parContainerString = jsonModleImp.baseService(parContainerMap);
                        break;
                    // db requests are answered synchronously with DBManager's result for the whole
                    // container.
                    case "db":
                        DBManager manager = DBManager.getInstance(context);
                        parContainerString = manager.getDBDealData(containerData);
                        break;
                    // Replies with the init data, and runs initAllData on the UI thread through
                    // message 10009.
                    case "init":
                        parContainerString = homePlane.homeJavaScriptInit(containerData);
                        handler.sendEmptyMessage(10009);
                        break;
                    // Logout and first-config requests only post handler messages 2011 and 1101,
                    // so the dialog and the activity start run on the UI thread. Their reply is
                    // empty.
                    case "sendLogout":
                        handler.sendEmptyMessage(2011);
                        break;
                    case "firstConfig":
                        handler.sendEmptyMessage(1101);
                        break;
                    case "cuToCu":
                        mPresenter.frameVspCuTTcontent(containerData);
                        parContainerMap.put("seq", seq);
                        parContainerString = jsonModleImp.baseService(parContainerMap);
                        break;
                    // openUpdateHtml replies with the app version data. updateBaseFramework starts
                    // the framework update on a new MmwUpdateFrameworkApk and replies empty.
                    case "openUpdateHtml":
                        parContainerString = homePlane.sendApkVersionToJs(context);
                        break;
                    case "updateBaseFramework":
                        frameworkApk = new MmwUpdateFrameworkApk(MmwMainActivity.this);
                        frameworkApk.updateBaseFrameworkApk();
                        break;
                    // Models changed within the last 10 minutes (10 * 60 * 1000 = 600000 ms) open
                    // at once from local data, and model 317 always does. Example: a model saved 5
                    // minutes ago gives 300000, below 600000, and opens directly. One saved 20
                    // minutes ago shows the wait dialog and fetches model info, which finishes in
                    // getModelInfoRes or getModelInfoError.
                    case "loadPlugin":
                        //Eliminate the problem of double clicking (dialog loading problem, easy crash  ，Here we add resultcode decision.
                        if (PLUGIN_SECOND_TIME_CLICK) {
                            parContainerString = "";
                        } else {
                            PLUGIN_SECOND_TIME_CLICK = true;
                            int puModelId = HomeUtils.obtainModelId(containerData);
                            //check single version 
                            long modifyTime = MmwModelManager.getInstance().queryDbModelTimeByModelId(puModelId);
                            if (System.currentTimeMillis() - modifyTime < 10 * 60 * 1000 || puModelId == 317) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        homePlane.loadingPlugin(context, containerData, null);
                                    }
                                });
                            } else {
                                handler.sendEmptyMessage(10008);
                                ModelInfoPresenter modelInfoPresenter = new ModelInfoPresenter(MmwMainActivity.this, containerData);
                                modelInfoPresenter.getModelInfo(Integer.toString(puModelId), MmwMainActivity.this.sharedPreferencesUtil.getCu().getId());
                            }
                        }
                        break;
                    // Logs the page's msg and acknowledges with HomeUtils.seq, not with the seq
                    // read above.
                    case "logger":
                        Map<String, Object> debugMap = HomeUtils.getDebug(containerData);
                        if (debugMap != null) {
                            Log.e("mmw_js_Debug", debugMap.get("msg").toString());
                        }
                        Map<String, Object> contentDataMap = new HashMap<>();
                        contentDataMap.put("seq", HomeUtils.seq);
                        parContainerString = jsonModleImp.baseService(contentDataMap);
                        break;
                    // zh maps to language 1 and en to 2. Other values leave that setting alone,
                    // but the system locale is still stored and the saved language reapplied.
                    case "changeLang":
                        Map<String, Object> mapValueLane = HomeUtils.getLoadPlugin(containerData);
                        if (mapValueLane.containsKey("lang")) {
                            String lang = mapValueLane.get("lang").toString();
                            switch (lang) {
                                case "zh":
                                    sharedPreferencesUtil.setLanguage(1);
                                    break;
                                case "en":
                                    sharedPreferencesUtil.setLanguage(2);
                                    break;
                                default:
                                    break;
                            }
                            if (DownLoadHtmlPlugin.getInstance() != null) {
                                DownLoadHtmlPlugin.getInstance().cancelDialog();
                            }//The new software needs to close the download dialog first
                            sharedPreferencesUtil.setLocaleLanguage(Locale.getDefault().getLanguage());
                            MmwChangeLang.changeLanguage(context, sharedPreferencesUtil.getLanguage());
                        }
                        break;
                    // Overseas builds fetch snapshots directly. Otherwise, accounts missing a
                    // token go to initaccesstoken with "image", and the snapshot request resumes
                    // in frameGetAccessTokenResult. If no account is missing a token and at least
                    // one is cached, the request goes out now. The reply is always empty; images
                    // come back through getSenceIpcImageRes.
                    case "getIPCSnapshot":
                        if (BuildConfig.isOverseas) {
                            mPresenter.getSenceIpcImage(containerData, MmwFileFormatConsts.PATH_IMAGE_SCREEN);
                            parContainerString = "";
                        } else {
                            AccessTockenUtils.parseData(containerData);
                            List<Userinfo> userinfos = AccessTockenUtils.getUserInfos(AccessTockenUtils.userInfos);
                            //根据uerinfos参数找到accesstoken，若有部分accesstoke找不到，请求accesstoke。AccessTockenUtils.accessTocken；
                            if (userinfos.size() > 0) {
                                initaccesstoken(userinfos, "image");
                                parContainerString = "";
                            } else {//若全部找到，调取接口；
                                if (AccessTockenUtils.accessTocken.size() > 0) {
                                    mPresenter.getSenceIpcImage(containerData, MmwFileFormatConsts.PATH_IMAGE_SCREEN);
                                }
                            }
                        }
                        break;
                    // Opens live view only when isFastClick(500) returns true. When a phone is
                    // given, that account's token is set first. The mac goes in as serialNo along
                    // with the puId, under request code 317.
                    case "playIPC":
                        if (ResourceHelper.isFastClick(500)) {
                            Map<String, String> playvalue = HomeUtils.getIPCSernio(containerData);
                            if (playvalue.containsKey("phone")) {
                                EzOpenManager.getInstance().setAccToken(AccessTockenUtils.getAccToken(playvalue.get("phone")));
                            }
                            Intent intent = new Intent(context, EZRealPlayActivity.class);
                            intent.putExtra("serialNo", playvalue.get("mac").toString());
                            intent.putExtra("puId", playvalue.get("puId").toString());
                            ((Activity) context).startActivityForResult(intent, 317);
                        }
                        break;
                    // Same token handling as getIPCSnapshot, resuming with "state"; results arrive
                    // through getSenceIpcStateResult.
                    case "getIPCState":
                        if (BuildConfig.isOverseas) {
                            mPresenter.getSenceIpcState(containerData);
                            parContainerString = "";
                        } else {
                            AccessTockenUtils.parseData(containerData);
                            List<Userinfo> userInfos = AccessTockenUtils.getUserInfos(AccessTockenUtils.userInfos);
                            if (userInfos.size() > 0) {
                                initaccesstoken(userInfos, "state");
                                parContainerString = "";
                            } else {
                                if (AccessTockenUtils.accessTocken.size() > 0) {
                                    mPresenter.getSenceIpcState(containerData);
                                }
                            }
                        }
                        break;
                    // Deletion uses the stored token. When deleteIpcres returns data, the reply is
                    // pushed through handler message 3170 rather than returned.
                    case "delIPC":
                        EzOpenManager.getInstance().setAccToken(sharedPreferencesUtil.getYsToken());
                        IpcDelete.ContainerDataBean.DataBean dataBeanDel = EzOpenDeviceManager.getInstance().deleteIpcres(containerData);
                        if (dataBeanDel != null) {
                            final Message msg = new Message();
                            msg.what = 3170;
                            msg.obj = dataBeanDel;
                            handler.sendMessage(msg);
                        }
                        break;
                    // Records where the page is. mainPage makes back exit the app. Any other page
                    // makes back send returnPage with this request's seq, which is stored in the
                    // activity field.
                    case "registerPage":
                        JSONObject jsonObject = new JSONObject(containerData);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("containerData");
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                        String pageIndex = jsonObject2.getString("pageIndex");
                        if (pageIndex.equals("mainPage")) {
                            isMainOrChild = false;
                        } else {
                            isMainOrChild = true;
                            MmwMainActivity.this.seq = jsonObject.getString("seq");
                        }
                        break;
                    // Starts another app only when both package and className are given;
                    // otherwise, or when the parsed map is null, nothing happens.
                    case "loadThirdApp":
                        Map<String, Object> map = HomeUtils.getLoadPlugin(containerData);
                        if (map != null) {
                            if (!map.containsKey("package")) {
                                parContainerString = "";
                            } else if (!map.containsKey("className")) {
                                parContainerString = "";
                            } else {
                                ResourceHelper.doStartApplicationWithPackageName(context, map.get("package").toString(), map.get("className").toString());
                            }
                        }
                        break;
                    // Toast and password requests are handled by HomePlane, and the reply is
                    // empty.
                    case "toast":
                        homePlane.toastContent(context, containerData);
                        break;
                    case "updatePwd":
                        homePlane.updatePwd(containerData);
                        break;
                    // Push settings are read and written on the UI thread: the raw container goes
                    // to the handler, which pushes HomePlane's answer, so the direct reply is
                    // empty.
                    case "allowPushMsg":
                        Message message = Message.obtain();
                        message.what = ALLOW_PUSH_MSG;
                        message.obj = containerData;
                        handler.sendMessage(message);
                        break;
                    case "getAllowPushMsg":
                        Message allowMsg = Message.obtain();
                        allowMsg.what = OBTAIN_ALLOW_PUSH_MSG;
                        allowMsg.obj = containerData;
                        handler.sendMessage(allowMsg);
                        break;
                    // The air index is requested only with coarse location permission; without it
                    // the page gets no reply at all.
                    case "getOutdoorAirIndex":
                        if ((PermissionUtils.checkPermissions(MmwMainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
                            mPresenter.getOutdoorAirIndex();
                        }
                        break;
                    // Both title and url are required. One particular title value opens
                    // WebViewActivity with title privacy. Any other title opens
                    // MmwLoadThirdUrlActivity with the title and url under request code 1003.
                    case "loadHttpUrl":
                        Map<String, Object> httpUrlValue = HomeUtils.getLoadPlugin(containerData);
                        if (!httpUrlValue.containsKey("title")) {
                            parContainerString = "";
                        } else if (!httpUrlValue.containsKey("url")) {
                            parContainerString = "";
                        } else {
                            if (TextUtils.equals(httpUrlValue.get("title").toString(), "隐私政策")) {
                                Intent intent = new Intent(MmwMainActivity.this, WebViewActivity.class);
                                intent.putExtra("title", "privacy");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MmwMainActivity.this, MmwLoadThirdUrlActivity.class);
                                intent.putExtra("title", httpUrlValue.get("title").toString());
                                intent.putExtra("url", httpUrlValue.get("url").toString());
                                startActivityForResult(intent, 1003);
                            }
                        }
                        break;
                    // Type "0" replaces mMapList, which routes updates to the hidden page; any
                    // other type replaces mFrameMapList, which routes them to the visible page.
                    // The whole container is then forwarded to the hidden page through message
                    // 10006.
                    case "setAnalyticalDeviceInfo":
                        JSONObject json1 = new JSONObject(containerData);
                        JSONObject json2 = json1.getJSONObject("containerData");
                        JSONObject json3 = json2.getJSONObject("data");
                        String type = json3.getString("type");
                        if (type.equals("0")) {
                            mMapList = HomePlane.getCurrentPuState(containerData);
                        } else {
                            mFrameMapList = HomePlane.getCurrentPuState(containerData);
                        }
                        Message mess = Message.obtain();
                        mess.what = 10006;
                        mess.obj = containerData;
                        handler.sendMessage(mess);
                        break;
                    case "operatingConfig":
                        Message mesOpera = Message.obtain();
                        mesOpera.what = 20007;
                        mesOpera.obj = containerData;
                        handler.sendMessage(mesOpera);
                        break;
                    // parseThirdShare fills thirdShare on the shared parser. The posted runnable
                    // builds the popup on the UI thread from that field when it runs.
                    case "thirdShare":
                        miotParseContainer.parseThirdShare();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SharePopWindow mSharePopWindow = new SharePopWindow(context, miotParseContainer.thirdShare);
                                mSharePopWindow.setUmShareListener(umShareStateListener);
                                mSharePopWindow.showPopwindow();
                            }
                        });
                        break;
                    case "analysis":
                        String umeng = miotParseContainer.containerData.getData();
                        URLDecoder.decode(umeng, "UTF-8");
                        break;
                    // Saves the device list, then stops if no device is known. Otherwise the
                    // bluetooth manager is initialised. If bluetooth is off, startBluetooth is
                    // called with request 200, which continues in onActivityResult. If it is on,
                    // the presenter gets the connection callback at once.
                    case "connectBluetooth":
                        HomePlane.saveBluetoothList(miotParseContainer.containerData.getData());
                        if (!(MmwBluetoothManager.getInstance().hasBluetoothDevice())) {
                            parContainerString = "";
                            break;
                        }
                        MiotBluetoothManager.getInstance().init(PubApplication.getInstance());
                        if (!MiotBluetoothManager.getInstance().isEnable()) {
                            MiotBluetoothManager.getInstance().startBluetooth(MmwMainActivity.this, 200);
                            parContainerString = "";
                            break;
                        }
                        mPresenter.notifyBluetoothStatus(mIBluetoothCallBack);
                        break;
                    case "disconnectBluetooth":
                        Message mess9 = Message.obtain();
                        mess9.what = MMW_DISCONNECTBLUETOOTH;
                        mess9.obj = miotParseContainer.containerData.getData();
                        handler.sendMessage(mess9);
                        break;
                    // Answers synchronously with the state JSON HomePlane builds from the request
                    // data.
                    case "getBluetoothConnectState":
                        parContainerString = HomePlane.getBluetoothStateJson(miotParseContainer.containerData.getData());
                        break;
                    // HomePlane returns either a service name, meaning nothing is cached, or the
                    // data JSON. A name starts the load and sets isGetThirdService, so
                    // systemCommonRes pushes the data when it arrives. Data JSON is posted to the
                    // page through MMW_FRAME_Third_SERVICE and is also returned as the reply.
                    case "getHelpLifeData":
                        parContainerString = HomePlane.getHelpLifeJson(containerData);
                        if (TextUtils.equals("mallService", parContainerString) || TextUtils.equals("zhujiaService", parContainerString)) {
                            isGetThirdService = true;
                            mPresenter.startLoadThirdService(parContainerString);
                            parContainerString = "";
                        } else {
                            Message msg = Message.obtain();
                            msg.what = MMW_FRAME_Third_SERVICE;
                            msg.obj = parContainerString;
                            handler.sendMessage(msg);
                        }
                        break;
                    // Opens photo selection through CameraUtils; onActivityResult treats request
                    // 9000 as a picked photo.
                    case "photoAlbum":
                        CameraUtils.getInstance().selectPhoto(context);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return parContainerString;

        }
    }

    /**
     * DB Third
     */
    private class MainPlaneHideJs implements FrameworkJavascript {

        /**
         * Bridge for the hidden page, handling only two types. db queries are answered
         * synchronously. sendBatchUartData is passed to the presenter and gets an empty reply. It
         * parses into the same miotParseContainer as MainPlaneJs, and other types are ignored.
         */
        @Override
        @JavascriptInterface
        public String miotBaseSendContainerData(final String containerData) {
            String parContainerString = "";
            try {
                miotParseContainer.parseContainer(containerData);
                String containerType = miotParseContainer.getType();
                switch (containerType) {
                    case "db":
                        DBManager manager = DBManager.getInstance(context);
                        parContainerString = manager.getDBDealData(containerData);
                        break;
                    case "sendBatchUartData":
                        mPresenter.sendBatchUartData(containerData);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return parContainerString;

        }
    }

}
