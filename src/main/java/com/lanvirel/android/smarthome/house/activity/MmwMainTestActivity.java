/*
 * Runs the main smart-home screen. It holds four tab fragments in one container and, when a local
 * framework page exists, a hidden WebView. Device, network, push and request-result events arrive
 * through EventBus subscribers, base-class callbacks and activity results. Each event is turned
 * into a JSON string and pushed with synLoad to every added fragment, with synLoadHide to the
 * hidden page, or to both. onCreate wires the fragments, fires a batch of background requests,
 * then builds the hidden WebView and the JSON builder, in that order. Camera tokens, service data
 * and resource URLs from the replies are saved to preferences, caches and SDK singletons.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.miot.service.ServiceBind;
import com.google.gson.Gson;
import com.obsalor.JPushManager;
import com.lanvirel.android.Result;
import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.ezopen.entity.EzvizAccessToken;
import com.lanvirel.android.ezopen.entity.EzvizAccessTokenBean;
import com.lanvirel.android.ezopen.sdk.EzOpenManager;
import com.lanvirel.android.ezopen.utils.AccessTockenUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.BuildConfig;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.api.Api;
import com.lanvirel.android.smarthome.house.activity.fragment.MmwDeviceFragment;
import com.lanvirel.android.smarthome.house.activity.fragment.MmwMessageFragment;
import com.lanvirel.android.smarthome.house.activity.fragment.MmwMyFragment;
import com.lanvirel.android.smarthome.house.activity.fragment.MmwSceneFragment;
import com.lanvirel.android.smarthome.house.activity.framework.HomePlane;
import com.lanvirel.android.smarthome.house.activity.framework.json.FrameworkJsonBuildImp;
import com.lanvirel.android.smarthome.house.activity.home.HomeUtils;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.RxManager;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebserviceModel;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebservicePresenter;
import com.lanvirel.android.smarthome.house.base.BaseFragment;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.callback.SoftKeyBoardCallBack;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.dialog.MmwUpdateDialog;
import com.lanvirel.android.smarthome.house.entity.EventBean;
import com.lanvirel.android.smarthome.house.entity.HelpLifeBean;
import com.lanvirel.android.smarthome.house.entity.PushBean;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.lanvirel.android.smarthome.house.service.VspReconnectService;
import com.lanvirel.android.smarthome.house.system.MmwBluetoothManager;
import com.lanvirel.android.smarthome.house.system.MmwPuStateManager;
import com.lanvirel.android.smarthome.house.util.ACache;
import com.lanvirel.android.smarthome.house.util.AndroidSoftkeyboardUtils;
import com.lanvirel.android.smarthome.house.util.CameraUtils;
import com.lanvirel.android.smarthome.house.util.DownLoadHtmlPlugin;
import com.lanvirel.android.smarthome.house.util.MmwCheckPlugin;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.MmwWebServiceCode;
import com.lanvirel.android.smarthome.house.util.NetworkHelper;
import com.lanvirel.android.smarthome.house.util.RxDownLoadUtils;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.webview.common.FrameworkJavascriptImpl;
import com.lanvirel.android.smarthome.house.webview.common.IDecouplingCallBack;
import com.mlink.webview.WebViewPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the scene-image download listener so RxDownLoadUtils can call back here. Implements
 * IDecouplingCallBack so the hidden page's JavaScript bridge can ask the activity to reload the
 * scene tab or close.
 */
@ContentView(R.layout.activity_main_panle_test)
public class MmwMainTestActivity extends BaseUrlActivity<WebservicePresenter, WebserviceModel>
                                  implements RxDownLoadUtils.DownLoadSceneImgListener,IDecouplingCallBack{


    /**
     * Tab fragments, also stored in mFragments at indices 0 scene, 1 device, 2 message and 3 my;
     * hidePages relies on that order.
     */
    MmwDeviceFragment deviceFragment;
    MmwMessageFragment messageFragment;
    MmwMyFragment myFragment;
    MmwSceneFragment sceneFragment;
    @ViewInject(R.id.activity_mian_plane_web_hide)
    FrameLayout frameLayout;
    @ViewInject(R.id.login_title_no_net)
    RelativeLayout login_title_no_net;
    @ViewInject(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @ViewInject(R.id.login_tv_tip)
    TextView login_tv_tip;
    @ViewInject(R.id.login_iv_arrow)
    ImageView login_iv_arrow;

    /**
     * Request codes for child screens, matched in onActivityResult; the two RESULTCODE values also
     * serve as Handler message kinds.
     */
    private static final int MMW_FRAME_DEVICE_CONFIG = 1001;
    private static final int MMW_FRAME_LOADING_PLUGIN = 1002;
    public static final int MMW_FRAME_DEVICE_CONFIG_RESULTCODE = 40002;
    public static final int MMW_FRAME_LOADING_PLUGIN_RESULTCODE = 40001;
    /**
     * Static flag that onActivityResult checks and resets for the device-config request; when it
     * is true, one extra page refresh is sent.
     */
    public static boolean isConfigSuccess = false;
    /**
     * Compared against the numeric code inside a camera token reply: 200 saves the token, 10002
     * requests it again with refresh "1", and 10011 does nothing.
     */
    private static final int CODE_FAIL_BEYOND = 10002;
    private static final int CODE_FAIL = 10011;
    private static final int CODE_SUCCESS = 200;//成功

    public static boolean PLUGIN_SECOND_TIME_CLICK = false;
    public static boolean LOAD_MODE = true;
    /**
     * 记录各 puId 的状态计数
     */
    static Map<Integer, Long> inputPuState = new HashMap<>();

    /**
     * Pooled WebView that loads the local framework page; it stays null when that page file is
     * absent, and synLoadHide skips it then.
     */
    WebView xWalkView_hide;


    private FrameworkJavascriptImpl mFrameworkJavascript;
    private FrameworkJsonBuildImp jsonModleImp = null;
    /**
     * Copies of the JS bridge's snapshot and music device lists, refreshed on each pass-through
     * data event in onVspEventMain.
     */
    private List<Map<String, String>> mMapList = new ArrayList<>();
    private List<Map<String, String>> mFrameMapList = new ArrayList<>();
    /**
     * Mirrors the soft keyboard state reported through sKeyBoardCallBack; while it is true,
     * pass-through data for snapshot devices is queued in softKeyList instead of being sent.
     */
    private boolean isShowSoftKey = false;
    private Map<String, Object> softKeyMap = new HashMap<>();
    private List<Map<String, Object>> softKeyList = new ArrayList<>();
    List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Created with the activity and committed once in initFragment; each tab click replaces it,
     * because a committed FragmentTransaction cannot be committed again.
     */
    FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();

    /**
     * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
     * always prompts.
     */
    private long exitTime = 0;

    /**
     * Bound to the main looper so refreshes queued from onActivityResult reach the fragments on
     * the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {

            super.handleMessage(msg);
            switch (msg.what){

                // Both result kinds share one path: a non-null message object becomes a
                // page-refresh JSON and is broadcast to the fragments, and a null one (no
                // resultMessage extra) is dropped.
                case MMW_FRAME_LOADING_PLUGIN_RESULTCODE :
                case MMW_FRAME_DEVICE_CONFIG_RESULTCODE:

                    if (msg.obj != null) {
                        synLoad(HomePlane.getRefreshPageJson(msg));
                    }

                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // EventBus registration comes before initAllData fires its requests, so the Result events
        // those requests produce find a subscriber.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        //是否是二次点击插件，点击插件时都为第一次点击
        MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
        // Order matters here: fragments exist before any broadcast, and jsonModleImp is created
        // last, so a PU message that arrives earlier finds it null and skips the JSON build.
        initFragment();
        initAllData();
        initHideWebView();
        jsonModleImp = new FrameworkJsonBuildImp();
    }

    /**
     * Installed into AndroidSoftkeyboardUtils on each resume; it only records the state, which
     * onVspEventMain reads.
     */
    SoftKeyBoardCallBack sKeyBoardCallBack = new SoftKeyBoardCallBack() {
        @Override
        public void isSoftKeyBoard(boolean isShow) {

            isShowSoftKey = isShow;
        }
    };

    /**
     * Hides each visible fragment other than the one at index page by adding the hide to the
     * current mTransaction, and pops the back stack at once for each. The caller commits those
     * hides together with its show or add.
     */
    private void hidePages(int page) {

        for (int i = 0; i < mFragments.size(); i++) {
            if (i != page && mFragments.get(i).isVisible()) {
                mTransaction.hide(mFragments.get(i));
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }


    /**
     * Builds the hidden WebView only when the framework page file exists. It takes a pooled
     * WebView, fills frameLayout with it, attaches plain clients and the bridge under the name
     * evrivex_js_framework, then loads test.html from the local framework folder.
     */
    private void initHideWebView() {

        String customConfigPath = "file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/test.html";
        String collectionPath = "file://" + MmwFileFormatConsts.FRAME_HTML_URL + "/test.html";
        if (MmwFileFormatConsts.isFrameHidleHtmlExit()) {
            xWalkView_hide = WebViewPool.getInstance().getWebView();
            frameLayout.addView(xWalkView_hide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            xWalkView_hide.requestFocus();
            xWalkView_hide.setWebChromeClient(new WebChromeClient());
            xWalkView_hide.setWebViewClient(new WebViewClient());
            mFrameworkJavascript = new FrameworkJavascriptImpl(this, xWalkView_hide);
            mFrameworkJavascript.setDecouplingCallBack(this);
            // The interface is added before loadUrl because a WebView exposes added JavaScript
            // interfaces to pages loaded after the call, so the page's scripts can reach it.
            xWalkView_hide.addJavascriptInterface(mFrameworkJavascript, "evrivex_js_framework");
            xWalkView_hide.loadUrl(customConfigPath);
        }
    }



    /**
     * Left empty: this screen does no presenter setup.
     */
    @Override
    public void initPresenter() {
    }


    /**
     * 处理摄像机相关的token
     * @param type
     * @param getType
     * @param result
     */
    private void frameGetAccessTokenResult(int type,String getType,@Nullable String result) {
        // An empty reply or a failing service envelope shows a toast and stops. Otherwise the
        // request's carried type picks the parser: 1 for the domestic token, 2 for a per-phone
        // token list, 3 for the overseas token with its area domain.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(context, getString(R.string.t_main_get_accessToken_fail), Toast.LENGTH_SHORT).show();
        } else {
            if(!MmwWebServiceCode.webserviceRequest(result)){
                Toast.makeText(context, getString(R.string.t_main_get_accessToken_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            if(type == 1){
                Gson gson  = new Gson();
                EzvizAccessTokenBean ezvizAccessTokenBean = gson.fromJson(result, EzvizAccessTokenBean.class);
                String dataCode = ezvizAccessTokenBean.getBody().getData().getCode();
                // A code of "200" stores the token in three places: the per-user map in
                // AccessTockenUtils, preferences and the EzOpenManager singleton. A code of
                // "10002" fires a new request with refresh "1", and its reply comes back to this
                // method.
                int code = Integer.parseInt(dataCode);
                if(code == CODE_SUCCESS){// 成功
                    String accessToken = ezvizAccessTokenBean.getBody().getData().getAccessToken();
                    AccessTockenUtils.saveAccToken(sharedPreferencesUtil.getCu().getName(),accessToken);
                    sharedPreferencesUtil.setYsToken(accessToken);
                    EzOpenManager.getInstance().setAccToken(accessToken);
                } else if(code == CODE_FAIL){

                } else if (code == CODE_FAIL_BEYOND){// 失败
                    initaccesstoken("1");
                }
            }
            if(type == 2){
                try {
                    // Each entry maps a phone to its token. Only a non-empty list triggers the
                    // follow-up request: "state" asks for camera status, and anything else asks
                    // for snapshots. Any parse error is printed and ignored.
                    List<EzvizAccessTokenBean.BodyBean.DataBean> been =  AccessTockenUtils.getDataBeans(result);
                    if(been.size()>0){
                        for(EzvizAccessTokenBean.BodyBean.DataBean dataBean : been){
                            AccessTockenUtils.accessTocken.put(dataBean.getPhone(),dataBean.getAccessToken());
                        }
                        if(getType.equals("state")){
                            RxManager.getInstance().request("getIPCState", "");
                        }else{
                            RxManager.getInstance().request("getIPCSnapshot", "");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                //处理获取到的token，有用的数据:phone，accessToken
            }else if(type == 3){
                // On code 200 the overseas token and area domain URL are saved to preferences and
                // both set on EzOpenManager; the URL is written to preferences only when it
                // differs from the stored one.
                EzvizAccessToken ezvizAccessTokenBean = new Gson().fromJson(result, EzvizAccessToken.class);
                String dataCode = ezvizAccessTokenBean.getBody().getData().getCode();
                if (Integer.parseInt(dataCode) == CODE_SUCCESS) {// 成功
                    String accessToken = ezvizAccessTokenBean.getBody().getData().getAccessToken();
                    sharedPreferencesUtil.setYsToken(accessToken);
                    String url = ezvizAccessTokenBean.getBody().getData().getAreaDomain();
                    /**
                     * 保存accessToken 以及 urlServlet
                     */
                    if (!sharedPreferencesUtil.getYsToken().equals(accessToken)) {
                        sharedPreferencesUtil.setYsToken(accessToken);
                    }
                    if (!sharedPreferencesUtil.getYsServletUrl().equals(url)) {
                        sharedPreferencesUtil.setYsServletUrl(url);
                    }
                    EzOpenManager.getInstance().setAccToken(accessToken);
                    EzOpenManager.getInstance().setServerUrl(url);
                }
            }
        }
    }


    @Override
    public void downSceneImgSuccess() {


        // HomePlane builds a notification JSON from the downloaded scene images; an empty result
        // means nothing is broadcast.
        String advertising = HomePlane.notiySceneImg(context);
        if (!TextUtils.isEmpty(advertising)) {
            synLoad(advertising);
        }
    }

    @Override
    public void downSceneImgFail(int length, @NonNull String url) {

        // Retries the same download unless the network helper reports "other_unable". The file
        // name is cut from the URL by its jpg or png suffix, and length is passed through
        // unchanged.
        if(!NetworkHelper.judgeMobileNetState1(context).equals("other_unable")){

            RxDownLoadUtils.getInstance(context).rxDownLoadSceneImg(url, MmwFileFormatConsts.splitUrl(url, new String[]{"jpg","png"}), MmwFileFormatConsts.PATH_IMAGE_SCREEN,length);
        }

    }




    /**
     * Main-thread handler for request results, keyed by the Result type string. Cases that return,
     * plus loadPlugin success and IPC_accessToken, leave nothing to broadcast. Every other case
     * reaches the final check, including mallService and zhujiaService, which forward their raw
     * reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComonEventBus(Result result) {

        String data = "";
        switch (result.getType()) {

            case "loadPlugin":

                dissMessDialog();
                // A code of 0 means the plugin load failed: the second-click flag is cleared so
                // the user can tap again, and a toast is shown.
                if (result.getCode() == 0) { // 失败
                    MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
                    ToastUtil.alert(context, getString(R.string.t_main_no_kind));
                    return;
                }
                // The reply data is parsed into a DbModel and passed, with the carry data, to
                // HomePlane to load the plugin.
                DbModel dbModel = HomeUtils.dbModelInfo(result.getData().toString());
                HomePlane.getInstance().loadingPlugin(MmwMainTestActivity.this,result.getCarryData().toString(),dbModel);
                break;

            case "getResourceConfig":

                String json = result.getData().toString();
                // The PM and upload URLs are saved only for a successful envelope. initAllData
                // requests this config only while either URL is empty, so after a failure it is
                // asked for again on the next start.
                if (MmwWebServiceCode.webserviceRequest(json)) {
                    String pmUrl = HomeUtils.pmUrl(json);
                    String uploadUrl = HomeUtils.uploadUserImgUrl(json);
                    sharedPreferencesUtil.setPmUrl(pmUrl);
                    sharedPreferencesUtil.setUpLoadUrl(uploadUrl);
                }
                return;
            case "mallService":
            case "zhujiaService":

                String serviceType = result.getType();
                data = result.getData().toString();
                HelpLifeBean lifeBean = new HelpLifeBean(data);
                int effectiveTime = lifeBean.getEffectiveTime();
                int realEffectiveTime = lifeBean.getRealEffectiveTime();
                String token = lifeBean.getToken();
                String name = lifeBean.getCuName();
                // Nothing is stored without a token. An effectiveTime of 0 sends the same request
                // again; otherwise a flag and the raw data are cached for realEffectiveTime.
                // Example: type "mallService" and user "u1" give keys
                // "mallService"+LOCAL_IS_SAVE+"u1" and "mallService"+PLATFORM_KEY+"u1".
                if(!TextUtils.isEmpty(token)){
                    if (effectiveTime == 0) {//为0的时候请求
                        RxManager.getInstance().request(serviceType, "");
                    } else {
                        //存到本地
                        ACache.get(context).put(serviceType + HelpLifeBean.LOCAL_IS_SAVE + name, true);
                        ACache.get(context).put(serviceType + HelpLifeBean.PLATFORM_KEY + name, data, realEffectiveTime);
                    }
                }
                break;

            /**
             * 摄像机根据结果判断
             */
            case "IPC_accessToken":
                // The carry data must be a map holding "type" and "getType"; anything else is
                // ignored.
                if(result.getCarryData() instanceof Map){
                    Map<String,Object> carryMap = (Map<String, Object>) result.getCarryData();
                    int type = Integer.parseInt(carryMap.get("type").toString());
                    String getType = carryMap.get("getType").toString();
                    frameGetAccessTokenResult(type,getType,result.getData().toString());
                }

                break;

            case "photoAlbum":

                String imgUrl = "";
                // imgUrl stays empty when the operation failed or the JSON lacks data.imgUrl; the
                // empty value is still sent, so the page always gets a photoAlbumRes reply.
                if(MmwWebServiceCode.webserviceOpertingRequest(result.getData().toString())){
                    try {
                        imgUrl = new JSONObject(result.getData().toString()).getJSONObject("data").getString("imgUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                data = HomePlane.getCameraJson("photoAlbumRes",imgUrl);
                break;

            case "getOutdoorAirIndex":

                // HomePlane reshapes the weather reply before it is broadcast.
                data = HomePlane.getWeatherPMData(result.getData().toString(),true);
                break;

            default:

                // Unknown types forward the raw reply when one is present.
                if(result.getData() != null ){
                    data = result.getData().toString();
                }

                break;
        }

        // Empty data is never broadcast; non-empty data goes to the fragments and the hidden page.
        if(!TextUtils.isEmpty(data)){
            synLoad(data);
            synLoadHide(data);
        }
    }

    @Override
    public void onCommonDecoupling(String code, String data) throws Exception {

        // Reads containerData.data.userdata from the bridge payload; a missing containerData or
        // data object throws JSONException to the caller.
        JSONObject dataObject = new JSONObject(data).getJSONObject("containerData").getJSONObject("data");
        final String userdata;
        if(dataObject.has("userdata")){
            userdata = dataObject.getString("userdata");
        }else{
            userdata  = "";
        }

        // "init" reloads the scene fragment, posted with runOnUiThread so it runs on the main
        // thread whatever thread the bridge calls from. Any other value, including a missing
        // userdata, closes the activity.
        if(TextUtils.equals("init",userdata)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    sceneFragment.forceReload();
                }
            });
        }else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {


        boolean fs = false;
        // A first, non-repeated back press goes to exit and the method returns false. Held-down
        // repeats and other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            //返回键退出应用程序
            exit();
        } else {
            fs = super.onKeyDown(keyCode, event);
        }
        return fs;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, returns the hidden WebView to the pool, then closes dialogs
        // and releases helper singletons.
        EventBus.getDefault().unregister(this);
        WebViewPool.getInstance().removeWebView(xWalkView_hide);
        if(DownLoadHtmlPlugin.getInstance() != null)
        DownLoadHtmlPlugin.getInstance().cancelDialog();
        HomeUtils.clean();
        dissMessDialog();
        MmwCheckPlugin.getInstance(context).onDistory();
    }



    @Override
    protected void onReceiverPuMessage(int packetType, String puid, @NonNull String data) throws Exception {

        super.onReceiverPuMessage(packetType, puid, data);



                // Packet type 1 is CU-to-CU data and is broadcast at once. Other packets carry
                // device pass-through bytes as a string of chars. ISO-8859-1 maps each char from 0
                // to 255 back to exactly one byte.
                if (packetType == 1) {
                    synLoad(HomePlane.getCuToCuJson(puid, data));
            } else {

                String uart = "";
                // JSON-style payloads are decoded from those bytes as UTF-8 text, then
                // Base64-encoded. The rest are written as hex with spaces stripped.
                if (MmwParseUartUtils.isJsonMlcc(data)) {
                    uart = new String(MmwParseUartUtils.doLinkBindParse(data).getBytes("ISO-8859-1"), "UTF-8");
                    uart = Base64.encode(uart.getBytes());

                } else {
                    uart = MmwParseUartUtils.bytesToHexString(MmwParseUartUtils.doLinkBindParse(data).getBytes("ISO-8859-1")).replace(" ", "");

                }
                // The puid and uart text are wrapped as a notifyUartdata message; if jsonModleImp
                // is not ready or the build throws, value stays empty.
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("puId", puid);
                result.put("uartData", uart);
                String value = "";
                if (jsonModleImp != null) {
                    try {
                        value = jsonModleImp.VspService("notifyUartdata", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Per-puid gate. A puid tracked with a count above 0 is dropped. For an untracked
                // puid, or one at 0 or below, MmwPuStateManager is asked for a count: a count
                // above 0 is stored and this message dropped, otherwise the message is sent.
                // Example: untracked "12" with count 3 stores 12→3 and sends nothing. puid must
                // parse as an int.
                if (inputPuState.containsKey(Integer.valueOf(puid))) {

                    if (inputPuState.get(Integer.valueOf(puid)) <= 0) {

                        long count = MmwPuStateManager.getInstance().getCount(puid) ;
                        if (count > 0) {
                            inputPuState.put(Integer.parseInt(puid), count);
                        } else {
                            synLoad(value);
                        }
                    }
                } else {
                    long count = MmwPuStateManager.getInstance().getCount(puid);
                    if (count > 0) {
                        inputPuState.put(Integer.parseInt(puid), count);
                    } else {
                        synLoad(value);
                    }
                }

            }

    }


    private boolean synLoad(String value){

        // Only attached fragments receive the value; tabs never selected are not added yet and
        // miss it. The method always returns true.
        for(BaseFragment baseFragment : mFragments){
            if(baseFragment.isAdded()){
                baseFragment.synLoad(value);
            }
        }
        return true;
    }

    /**
     * Posts a call to miotBaseReceiverContainerData in the hidden page, with value as a quoted JS
     * string. It returns true once the post is queued, before the script runs.
     */
    public boolean synLoadHide(final String value) {

        boolean isSuceess = false;
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 隐藏页不存在时不创建 WebView
                    if (xWalkView_hide == null) {
                        return;
                    }
                    // Escaping through toJsStringLiteral keeps quotes, backslashes and line breaks
                    // in value from ending the literal early.
                    xWalkView_hide.loadUrl("javascript:miotBaseReceiverContainerData(" + toJsStringLiteral(value) + ")");
                }
            });
            isSuceess = true;
        } catch (Exception e) {
        }
        return isSuceess;
    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '{' || c == '}' || c == '[' || c == ']'
                    || c == ':' || c == ',' || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }


    /**
     * 退出应用
     */
    private void exit() {

        // Two back presses within 2000 ms exit. Example: a press at t, more than 2 s after
        // exitTime, shows the toast and sets exitTime to t. A press at t+1500 shuts down, while a
        // press at t+2500 only prompts again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.alert(context, getString(R.string.t_main_exit_app));
            exitTime = System.currentTimeMillis();
        } else {

            // Shutdown order: log the CU out when a binding exists, stop the service binding and
            // the reconnect service, clear Bluetooth state, finish all activities, then end the
            // process.
            if (Api.getInstance() != null && Api.getInstance().getBind() != null) {
                Api.getInstance().getBind().logoutCu(null);
            }
            if (ServiceBind.getInstance() != null) {

                ServiceBind.getInstance().stopBind();
            }
            stopService(new Intent(MmwMainTestActivity.this, VspReconnectService.class));
            MmwBluetoothManager.getInstance().clearData();
            MiotBluetoothManager.getInstance().close();
            finishAllAct(null);
            System.exit(0);//正常退出App
        }
    }


    public void showUpdateDialog() {

        // A new dialog is built on each call. It is shown only when isNeedUpdate reports an update
        // and the activity is not finishing, and initContent runs after it is shown.
        MmwUpdateDialog mmwUpdateDialog = new MmwUpdateDialog(context, R.style.DeleteDialog);
        if (mmwUpdateDialog.isNeedUpdate()) {
            if (!mmwUpdateDialog.isShowing() && !isFinishing()) {
                mmwUpdateDialog.showUpdateDialog();
                mmwUpdateDialog.initContent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result clears the plugin second-click flag on MmwMainActivity. Refreshes go through
        // handler rather than straight to synLoad, so they are broadcast from the main looper
        // queue.
        MmwMainActivity.PLUGIN_SECOND_TIME_CLICK = false;
        String resultMessage = "";
        Message message = new Message();
        if (requestCode == MMW_FRAME_DEVICE_CONFIG) {

            // For the device-config request, a loading-plugin result forwards the resultMessage
            // extra and stops. Otherwise a pending isConfigSuccess is consumed and an empty
            // message object is sent, which still passes the handler's null check.
            if (resultCode == MMW_FRAME_LOADING_PLUGIN_RESULTCODE) {
                resultMessage = data.getStringExtra("resultMessage");
                message.what = MMW_FRAME_LOADING_PLUGIN_RESULTCODE;
                message.obj = resultMessage;
                handler.sendMessage(message);
                return;
            }
            if (isConfigSuccess) {
                isConfigSuccess = false;
                message.what = MMW_FRAME_DEVICE_CONFIG_RESULTCODE;
                message.obj = resultMessage;
                handler.sendMessage(message);
            }
        }
        if (requestCode == MMW_FRAME_LOADING_PLUGIN) {
            if (resultCode == MMW_FRAME_LOADING_PLUGIN_RESULTCODE) {
                resultMessage = data.getStringExtra("resultMessage");
                message.what = MMW_FRAME_LOADING_PLUGIN_RESULTCODE;
                message.obj = resultMessage;
                handler.sendMessage(message);
            }
        }

        // Request code 200 is the Bluetooth enable prompt: acceptance fires the connect request,
        // and cancelling calls startBluetooth again with the same code.
        if(requestCode == 200){
            if (resultCode == Activity.RESULT_OK) {
                //打开成功
                RxManager.getInstance().request("connectBluetooth", "");

            }
            if (resultCode == Activity.RESULT_CANCELED) {
                MiotBluetoothManager.getInstance().startBluetooth(this,200);
            }
        }

        // Request code 9000 is the photo picker. The chosen path goes to the photoAlbum request,
        // whose reply onComonEventBus turns into photoAlbumRes. Any other result sends an empty
        // photoAlbumRes to the fragments only.
        if(requestCode == 9000){

            if (resultCode == Activity.RESULT_OK){

                String path = CameraUtils.getSelectPhotoPath(context,data);
                RxManager.getInstance().request("photoAlbum", path);
            }else{
                synLoad(HomePlane.getCameraJson("photoAlbumRes",""));
            }
        }

    }

    @Override
    protected void judgeNetConnectionType(boolean isConnect, final int state) {

        super.judgeNetConnectionType(isConnect, state);
        /**
         * 延时执行
         */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                login_title_no_net.setVisibility(MmwMainTestActivity.isConnect ? View.GONE : View.VISIBLE);
            }
        }, 3000);
        synLoad(HomePlane.getNetworkStatusJson(state));
    }


    @Override
    protected void onVspHeartbeatTimesTip(String times) {

        super.onVspHeartbeatTimesTip(times);
        // Only counts 2 and 3 show the banner, each with its own text, hide the arrow, and hide
        // the banner again after 3 s; the arrow is not restored here. Non-numeric text throws
        // NumberFormatException.
        int heartTimes = Integer.parseInt(times);
        if (heartTimes == 2 || heartTimes == 3) {
            login_iv_arrow.setVisibility(View.GONE);
            login_tv_tip.setText(heartTimes == 2 ? getString(R.string.config_explain_heart_2) : getString(R.string.config_explain_heart_3));
            login_title_no_net.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    login_title_no_net.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }


    @Override
    protected void onVspConnectSuccess() {

        super.onVspConnectSuccess();
        /**
         * 代表vsp回复成功
         */
        login_title_no_net.setVisibility(View.GONE);
        // VSP link restored: the banner is hidden and status 1001 is sent. The failure callback
        // below sends 0 and shows the banner.
        synLoad(HomePlane.getNotifyVspStatusJson(context, 1001));
    }


    @Override
    protected void onVspConnectFail() {

        super.onVspConnectFail();

        /**
         * vsp 回复失败
         */
        login_title_no_net.setVisibility(View.VISIBLE);
        synLoad(HomePlane.getNotifyVspStatusJson(context, 0));
    }


    @Override
    protected void onResume() {

        super.onResume();
        // Installs the callback into a static slot, so whichever activity resumed last receives
        // keyboard changes.
        AndroidSoftkeyboardUtils.sKeyBoardCallBack = sKeyBoardCallBack;
    }


    /**
     * Runs on an EventBus background thread and is synchronized, so events are handled one at a
     * time and the soft-key queue is never changed by two events at once. Online-state events
     * become notifyPuOnline messages for the fragments.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public synchronized void onVspEventMain(EventBean bean) {

        if (TextUtils.equals(EventBean.VSP_PUSTATE, bean.mType)) {
            Map<String, Object> result = new HashMap<>();
            result.put("puId", bean.puId);
            result.put("online", bean.puState);
            result.put("seq", bean.notifySequece);
            if (jsonModleImp != null) {
                String value = null;
                try {
                    value = jsonModleImp.VspService("notifyPuOnline", result);
                    synLoad(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Pass-through data is routed by the bridge list that holds the puId: snapshot-list
        // devices go to the hidden page, music-list devices to the fragments. Nothing happens when
        // both lists are empty.
        if (TextUtils.equals(EventBean.VSP_TTDATA, bean.mType) && mFrameworkJavascript != null) {

            mMapList = mFrameworkJavascript.getSnapShotMapList();
            mFrameMapList = mFrameworkJavascript.getMusicMapList();

            if (mMapList.size() == 0 && mFrameMapList.size() == 0) {
                return;
            }
            // While the keyboard is up, each matching snapshot row queues its own entry and
            // nothing is sent.
            if (isShowSoftKey ) {

                for (int i = 0; i < mMapList.size(); i++) {
                    if (TextUtils.equals(bean.puId, (String) mMapList.get(i).get("puId"))) {
                        softKeyMap = new HashMap<>();
                        softKeyMap.put("puId", bean.puId);
                        softKeyMap.put("modelId", mMapList.get(i).get("modelId"));
                        softKeyMap.put("parentId", mMapList.get(i).get("parentId"));
                        softKeyMap.put("uart", bean.uartData);
                        softKeyList.add(softKeyMap);
                    }
                }

            } else {

                // The first event after the keyboard closes flushes the queue in arrival order to
                // the hidden page, then is handled itself.
                if (!isShowSoftKey && softKeyList.size() > 0){
                    for (int i = 0; i < softKeyList.size(); i++) {
                        synLoadHide(HomePlane.getPuStateJson(softKeyList.get(i)));
                    }
                    softKeyMap.clear();
                    softKeyList.clear();
                }

                Map<String, Object> data = new HashMap<>();
                Map<String, Object> frameworkData = new HashMap<>();
                // When several rows share the puId, later rows overwrite earlier ones, so one
                // message is built from the last match.
                for (int i = 0; i < mMapList.size(); i++) {
                    if (TextUtils.equals(bean.puId, (String) mMapList.get(i).get("puId"))) {
                        data.put("puId", bean.puId);
                        data.put("modelId", mMapList.get(i).get("modelId"));
                        data.put("parentId", mMapList.get(i).get("parentId"));
                        data.put("data", bean.uartData);
                    }
                }

                if (data.size() > 0) {
                    synLoadHide(HomePlane.getPuStateJson(data));
                }

                for (int i = 0; i < mFrameMapList.size(); i++) {
                    if (TextUtils.equals(bean.puId, (String) mFrameMapList.get(i).get("puId"))) {
                        frameworkData.put("puId", bean.puId);
                        frameworkData.put("modelId", mFrameMapList.get(i).get("modelId"));
                        frameworkData.put("parentId", mFrameMapList.get(i).get("parentId"));
                        frameworkData.put("data", bean.uartData);
                    }
                }

                if (frameworkData.size() > 0) {
                    synLoad(HomePlane.getPuStateJson(frameworkData));
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void receiveJpushMsg(PushBean pushBean) {

        // Runs on the posting thread; a push without an id is ignored.
        if (!TextUtils.isEmpty(pushBean.id)) {
            synLoad(HomePlane.getInstance().getNotifyNewMsg(pushBean.id, pushBean.content));
        }
    }
    private void initFragment(){

        // Only the scene fragment is added at start, which commits the initial transaction. The
        // other fragments are added on their first tab selection and are then shown or hidden.
        sceneFragment = new MmwSceneFragment();
        deviceFragment = new MmwDeviceFragment();
        messageFragment = new MmwMessageFragment();
        myFragment = new MmwMyFragment();
        mFragments.add(sceneFragment);
        mFragments.add(deviceFragment);
        mFragments.add(messageFragment);
        mFragments.add(myFragment);
        mTransaction.add(R.id.fragment_main_plane,sceneFragment,"scene").commit();
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each selection opens a new transaction and lets hidePages add the hides. It then
                // shows the fragment if it is added, or adds it with its tag, all in one commit.
                mTransaction = getSupportFragmentManager().beginTransaction();
                switch (checkedId){
                    case R.id.radio_scene:
                        hidePages(0);
                        if(sceneFragment.isAdded())
                            mTransaction.show(sceneFragment).commit();
                        else mTransaction.add(R.id.fragment_main_plane,sceneFragment,"scene").commit();
                        break;
                    case R.id.radio_device:
                        hidePages(1);
                        if(deviceFragment.isAdded())
                            mTransaction.show(deviceFragment).commit();
                        else mTransaction.add(R.id.fragment_main_plane,deviceFragment,"device").commit();
                        break;
                    case R.id.radio_message:
                        hidePages(2);
                        if(messageFragment.isAdded())
                            mTransaction.show(messageFragment).commit();
                        else mTransaction.add(R.id.fragment_main_plane,messageFragment,"message").commit();
                        break;
                    case R.id.radio_my:
                        hidePages(3);
                        if(myFragment.isAdded())
                            mTransaction.show(myFragment).commit();
                        else mTransaction.add(R.id.fragment_main_plane,myFragment,"my").commit();
                        break;

                }
            }
        });
    }

    private void initAllData() {


        // With a logged-in CU, the JPush alias is set to the user id, and push is stopped when the
        // allow-push preference is "0".
        if (sharedPreferencesUtil.getCu() != null) {

            JPushManager.getInstance(getApplicationContext()).setAlias(sharedPreferencesUtil.getCu().getId());
            if(TextUtils.equals("0",sharedPreferencesUtil.getAllowPushMsg())){

                JPushManager.getInstance(getApplicationContext()).stopPush();
            }
        }
        HomePlane.loadSceneImage(context);
        RxDownLoadUtils.getInstance(context).setSceneImgListener(MmwMainTestActivity.this);

        // The getResourceConfig, mallService, zhujiaService and IPC_accessToken requests fired
        // here have matching type cases in onComonEventBus.
        RxManager.getInstance().request("downLoadAdversiting", "");


        // Resource config is requested only while either URL is missing.
        if (TextUtils.isEmpty(sharedPreferencesUtil.getUpLoadUrl()) || TextUtils.isEmpty(sharedPreferencesUtil.getPmUrl())) {
            RxManager.getInstance().request("getResourceConfig", "");
        }

        // The first token request sends reflesh "0"; a 10002 reply calls again with "1".
        initaccesstoken("0");

        AndroidSoftkeyboardUtils.assistActivity(MmwMainTestActivity.this);
        RxManager.getInstance().request("mallService", "");
        RxManager.getInstance().request("zhujiaService", "");
        showUpdateDialog();
    }

    private void initaccesstoken(String refresh) {

        // Does nothing without a logged-in CU. Overseas builds send an appId with carried type 3.
        // Others send a random UUID id, the user name as phone and the refresh flag with type 1,
        // matching the branches in frameGetAccessTokenResult.
        if(null != sharedPreferencesUtil.getCu()){

            Map<String, Object> body = new HashMap<>();
            if(BuildConfig.isOverseas){
                body.put("appId","YOUR_APP_ID");
                RxManager.getInstance().request("IPC_accessToken", body,3,"");
            }else {
                body.put("id", UUID.randomUUID());
                body.put("phone", sharedPreferencesUtil.getCu().getName());
                body.put("reflesh",refresh);
                RxManager.getInstance().request("IPC_accessToken", body,1,"");
            }

        }
    }


}
