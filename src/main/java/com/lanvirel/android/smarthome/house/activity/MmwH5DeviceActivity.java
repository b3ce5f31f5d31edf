/*
 * Shows a device control panel as an H5 page in a WebView and connects that page to native phone,
 * device, payment, sharing and infrared features. init parses the device JSON from the "puId"
 * extra and resolves its model and plugin. It then builds a local file URL or a cloud URL and
 * loads it with the "evrivex_js_bridge" interface. The page calls receiveHtmlData with JSON whose
 * code picks an action; UI work is posted as numbered messages to android_handler. Device,
 * presenter, payment, infrared SDK and Bluetooth results all return to the page through synLoad.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.miot_infrared_lib.IInfraRedCallBack;
import com.example.miot_infrared_lib.IRequestResultImpl;
import com.example.miot_infrared_lib.KookongSDKManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.dalronix.utils.IrDataBean;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;
import com.brivono.result.BDLocResult;
import com.lanvirel.android.air.AirManager;
import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;
import com.lanvirel.android.callback.AirDataIReceiver;
import com.lanvirel.android.nativehost.lib.db.DBUtils.DBManager;
import com.lanvirel.android.nativehost.lib.utils.StringUtils;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.BuildConfig;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebserviceContract;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebserviceModel;
import com.lanvirel.android.smarthome.house.activity.mvp.webservice.WebservicePresenter;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.callback.PayCallBack;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.dialog.SharePopWindow;
import com.lanvirel.android.smarthome.house.entity.PluginBean;
import com.lanvirel.android.smarthome.house.pay.AliPay;
import com.lanvirel.android.smarthome.house.pay.Base64;
import com.lanvirel.android.smarthome.house.pay.PayResult;
import com.lanvirel.android.smarthome.house.pay.WeChatPay;
import com.lanvirel.android.smarthome.house.share.UMShareStateListener;
import com.lanvirel.android.smarthome.house.system.KindManager;
import com.lanvirel.android.smarthome.house.system.MmwBluetoothManager;
import com.lanvirel.android.smarthome.house.system.PermissionManager;
import com.lanvirel.android.smarthome.house.util.AndroidWeatherUtils;
import com.lanvirel.android.smarthome.house.util.AndroidWebJsonUtil;
import com.lanvirel.android.smarthome.house.util.HttpUtils;
import com.lanvirel.android.smarthome.house.util.JsonUtils;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.android.smarthome.house.util.Mmw_HtmlJsResult;
import com.lanvirel.android.smarthome.house.util.NavigationBarUtil;
import com.lanvirel.android.smarthome.house.util.NoFormatConsts;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.android.smarthome.house.util.SystemFramworkUtils;
import com.lanvirel.android.smarthome.house.util.ZipUtils;
import com.lanvirel.android.smarthome.house.webview.XWebViewClinet;
import com.lanvirel.orm.Pu;
import com.mlink.webview.WebViewPool;
import com.notchtools.NotchTools;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is injected by xUtils from the ContentView annotation. The activity is also the
 * listener for pay HTTP replies, payment results, WeChatPay results, air-purifier data and
 * runtime-permission grants, so those callbacks land in the methods below.
 */
@ContentView(R.layout.activity_mmw_h5_panle)
public class MmwH5DeviceActivity extends BaseUrlActivity<WebservicePresenter, WebserviceModel> implements WebserviceContract.View, HttpUtils.HttpCallBack, PayCallBack, WeChatPay.WeChatPayUIListener, AirDataIReceiver, PermissionManager.PermissionGrantListener {
    /**
     * Compared with dbModel.getPluginMode(). NATIVEH5 loads an unpacked local index page, and
     * CLOUDH5 loads a URL from AndroidWebJsonUtil.iCloud. The mode also decides how the back key
     * behaves.
     */
    private static final String CLOUDH5 = "cloudH5";
    private static final String NATIVEH5 = "nativeH5";

    /**
     * Created in init; it is not read anywhere else in this class.
     */
    AndroidWeatherUtils androidWeatherUtils = null;
    /**
     * URL handed to initWebView; it stays "" when the plugin mode matches neither constant.
     */
    private String path = "";
    /**
     * Raw device JSON taken from the "puId" intent extra and parsed into dbPu by Gson.
     */
    private String puInfo = "";
    /**
     * Model resolved from the device's modelId through KindManager. onResume, onPause and onStop
     * dereference it without a null check, so init must have set it before those run.
     */
    private DbModel dbModel = null;
    /**
     * One Gson instance reused for device parsing, plugin parsing, infrared JSON and
     * systemCommonRes replies.
     */
    private Gson gson = new Gson();
    /**
     * The device this panel controls. Incoming gateway messages and uart requests are dropped
     * unless their puid equals dbPu.getId().
     */
    private Pu dbPu = null;
    /**
     * Replaced by a new helper on every http/https request from the page; its replies come back
     * through mmw_HttpResult.
     */
    private Mmw_HtmlJsResult mmw_HtmlJsResult = null;
    /**
     * Path of the last saved screenshot or picture. The share board in case 3003 uses it as the
     * link thumbnail.
     */
    private String imagePath = "";
    private String modelId = "";
    private PluginBean pluginBean = null;
    private View decorView = null;
    /**
     * Starts as "" so the equals checks in onBackPressed and the bridge don't dereference null
     * when init returned early.
     */
    private String pluginMode = "";
    /**
     * Share description from the page. It is only overwritten when shareContent has a non-null
     * "content", so an earlier value is reused otherwise.
     */
    private String content = "";
    /**
     * Sub-device id used as the key for infrared SDK state. init takes it from the device's custom
     * field, and infrared requests that carry currentPuId replace it; onStop saves the IR code
     * under it.
     */
    private String subPuId = "";
    private String TAG = MmwH5DeviceActivity.class.getSimpleName();

    /**
     * Container the pooled WebView is added to in initWebView.
     */
    @ViewInject(R.id.activity_mmw_h5_web)
    FrameLayout frameLayout;

    /**
     * Native title bar, shown or hidden by customTitle at the page's request.
     */
    @ViewInject(R.id.activity_main_plane_rl_title)
    RelativeLayout plane_rl_title;

    // 头部标题
    @ViewInject(R.id.activity_main_plane_tv_title)
    TextView plane_tv_title;

    /**
     * WebView taken from WebViewPool in initWebView. It stays null when init returns before
     * loading, and synLoad and the screenshot case use it directly.
     */
    WebView xWalkView;

    /**
     * Collects hex chunks from Bluetooth notifications until AndroidWebJsonUtil.packageIsOk
     * accepts the joined string as one packet.
     */
    StringBuilder mBuffer = new StringBuilder(); //手机蓝牙收到的数据

    /**
     * Passed to SystemFramworkUtils.playerMusic for playSound requests and released in onDestroy
     * when not null.
     */
    @Nullable
    MediaPlayer player = null;

    /**
     * Main-thread dispatcher. The handler binds to the looper of the thread that builds the
     * activity, which is the main thread. JavascriptInterface calls run on a WebView background
     * thread, so the bridge posts any work that touches views or the window here as a numbered
     * message. Device, presenter and SDK callbacks are routed through it the same way.
     */
    @NonNull
    Handler android_handler = new Handler() {
        @SuppressLint({"InlinedApi", "NewApi", "HandlerLeak"})
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String json = "";
            switch (msg.what) {
                // Device replies and state notices built by onReceiverPuMessage and
                // onReceiverPuState; an empty string is not sent to the page.
                case 1003://网关答复结果
                    json = msg.obj.toString();
                    if (!json.equals("")) {
                        synLoad(json);
                    }
                    break;

                // Carries the scan text from onActivityResult. For a scan result abc the page
                // receives
                // {"code":"additionalInfoRes","data":{"function":"scanQrcodeRes","requestResult":"abc"}}.
                case 90003:
                    if (!msg.obj.toString().isEmpty()) {
                        String result = "{\"code\":\"additionalInfoRes\",\"data\":{\"function\":\"scanQrcodeRes\",\"requestResult\":\"" + msg.obj.toString() + "\"}}";
                        synLoad(result);
                    }
                    break;

                // 拨打电话
                case 1011:
                    // The number is kept in mPhone because on API 23 and above the call is made
                    // later in permissionGranted, once CALL_PHONE is granted. Below API 23 it
                    // dials at once.
                    mPhone = msg.obj.toString();
                    if (Build.VERSION.SDK_INT >= 23) {
                        PermissionManager.setGrantListener(MmwH5DeviceActivity.this);
                        PermissionManager.requestEachRxPermission(MmwH5DeviceActivity.this, "android.permission.CALL_PHONE");
                    } else {
                        SystemFramworkUtils.setIntent("tel", context, null, mPhone);
                    }

                    break;

                // 返回设备列表
                case 1002: {
                    // Closes the panel with result code 40001 and the page's data under
                    // "resultMessage". When the page sends no data, model 471 asks the caller to
                    // refresh "puList" and every other model gets an empty refreshPage.
                    String returnMessage = msg.obj.toString();
                    String data = AndroidWebJsonUtil.getData(returnMessage);
                    Intent returnIntent = new Intent();
                    if (data.isEmpty()) {
                        if (dbPu.getModelId() == 471) {
                            data = "{\"refreshPage\":\"puList\",\"extensibleParameter\":\"\"}";
                        } else {
                            data = "{\"refreshPage\":\"\",\"extensibleParameter\":\"\"}";
                        }
                    }
                    returnIntent.putExtra("resultMessage", data);
                    setResult(40001, returnIntent);
                    finish();
                    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                    break;
                }

                //传递数据转发串码
                case 1004:
                    // Reads data.uartData, data.uartDataType and data.puId, and acts only when
                    // puId is this device. Any parse or encoding exception is swallowed without a
                    // reply.
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));

                        String UserBinaryData = jsonObjectdata.getString("uartData");
                        String uartType = jsonObjectdata.getString("uartDataType");
                        String puId = jsonObjectdata.getString("puId");
                        if (puId.equals(dbPu.getId())) {
                            String s = "";
                            // Type "0" is a hex string. Bluetooth devices write it straight to the
                            // GATT link in pieces from splitByte with size 20, in order. Other
                            // devices wrap it with doLinkBindMake.
                            if (uartType.equals("0")) {
                                if (dbPu.getComMode().equals("bluetooth")) {//蓝牙
                                    byte[][] bytes = AndroidWebJsonUtil.splitByte(MmwParseUartUtils.hexString2Bytes(UserBinaryData), 20);
                                    for (byte[] bs : bytes) {
                                        MiotBluetoothManager.getInstance().writeData(bs);
                                    }
                                    // This break leaves the whole switch, so the Bluetooth path
                                    // never reaches mPresenter.send below.
                                    break;
                                }
                                s = MmwParseUartUtils.doLinkBindMake(UserBinaryData);
                            } else if (uartType.equals("1")) {
                                // Type "1" takes the string's ISO-8859-1 bytes, which maps each
                                // char 0–255 to one byte.
                                s = MmwParseUartUtils.doLinkBindMianBanMake(UserBinaryData.getBytes("ISO-8859-1"));

                            } else if (uartType.equals("2")) {
                                s = MmwParseUartUtils.doLinkBindMake(Integer.parseInt(uartType), UserBinaryData);
                            } else if (uartType.equals("3")) {
                                // Type "3" is an infrared pattern converted to an int array. A
                                // null array ends the case and nothing is sent.
                                int[] sArray = MmwParseUartUtils.stringToIntArray(UserBinaryData);
                                if (sArray == null) {
                                    break;
                                }
                                s = MmwParseUartUtils.doInfraredLinkBindMake(sArray);
                            } else if (TextUtils.equals("4", uartType)) {
                                s = MmwParseUartUtils.buildJsonLinkBindMake(UserBinaryData);
                            }
                            // For a type outside "0" to "4", s is still "" when it is handed to
                            // the presenter.
                            mPresenter.send(dbPu, s);
                        }

                    } catch (Exception e) {
                    }
                    break;


                // 获取当前天气
                case 1005:
                    // Builds a weather URL from the page's userdata and asks the presenter to
                    // fetch it. Failures are only logged.
                    try {
                        String userdata = msg.obj.toString();
                        String url = AndroidWebJsonUtil.getPmUrl(context, userdata);
                        mPresenter.getHttpWeather(url);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 跳转到html页面
                case 1008:
                    // Opens the URL inside the app's MiotHtmlActivity; case 1009 below hands it to
                    // an external browser instead.
                    String url = msg.obj.toString();
                    SystemFramworkUtils.setIntent("activity", context, MiotHtmlActivity.class, url);// 跳转网页
                    break;

                // 跳转到第三方url
                case 1009:
                    String own_url = msg.obj.toString();
                    SystemFramworkUtils.setIntent("browser", context, null, own_url);// 跳转网页
                    break;

                // 1050 and 1051 carry the success and failure payloads of page-initiated HTTP
                // requests from mmw_HttpResult. Both are forwarded unchanged, so the page tells
                // them apart by content.
                case 1050:
                    json = msg.obj.toString();
                    synLoad(json);
                    break;

                case 1051:
                    if (msg.obj.toString() != null) {
                        synLoad(msg.obj.toString());
                    }
                    break;

                //返回按钮
                case 1010:
                    // Back presses in native mode and the title back button both send a goback
                    // event, so the page decides whether to go back inside itself or ask to close
                    // through returnDeviceList.
                    String goback = AndroidWebJsonUtil.getGoBack().toString();
                    if (xWalkView != null) {
                        synLoad(goback);
                    }
                    break;
                // 设置状态栏 手机android
                case 1001:
                    // Sent when init asks to hide the plugin title. Only below API 19 does this
                    // force fullscreen and set isOpenWeb.
                    if (Build.VERSION.SDK_INT < 19) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        isOpenWeb = true;
                    }

                    break;

                // 手机震动
                case 2001:
                    // The page's vibration length string is passed through unchanged to
                    // SystemFramworkUtils.btnVibrator.
                    SystemFramworkUtils.btnVibrator(context, msg.obj.toString());
                    break;

                // 播放音乐
                case 2002: {
                    // Sound files live under the model's plugin folder. For model id 12 and
                    // soundUrl a.mp3 the path is PATH_URL1 + "12/a.mp3".
                    String path = AndroidWebJsonUtil.PATH_URL1 + dbModel.getId() + "/" + msg.obj.toString();
                    SystemFramworkUtils.playerMusic(player, path);
                    break;
                }
                // Re-hides the navigation bar. The visibility listener set in onCreate schedules
                // this message five seconds after the bars change.
                case 2003:
                    android_handler.post(mHideRunnable);
                    break;

                // Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS lets the status bar show
                // again. It is sent when init has getStatusBarInfo true, and 2013 handles false.
                case 2012:

                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    break;
                // The false branch of getStatusBarInfo only forces fullscreen below API 19; on
                // newer versions the immersive flags set in onCreate already apply.
                case 2013:
                    if (Build.VERSION.SDK_INT < 19) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    break;

                // Opens the scanner in scanQrcode mode under request code 9003, which
                // onActivityResult matches to relay the result.
                case 90001:
                    Intent intent = new Intent(MmwH5DeviceActivity.this, MmwScanDeviceActivity.class);
                    intent.putExtra("operting", "scanQrcode");
                    startActivityForResult(intent, 9003);
                    overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                    break;

                // Shows the base class's progress dialog while a pay request is in flight;
                // httpResult dismisses it.
                case 90004:
                    showDialog();
                    break;

                // 截屏
                case 3001:
                    // Reads data.params.Screenshot. The value "no" answers requestResult no with
                    // an empty image and no function key, and nothing is drawn.
                    try {

                        String json_short = msg.obj.toString();
                        JSONObject jsonObject = new JSONObject(json_short);
                        JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));
                        String params = jsonObjectdata.getString("params");

                        JSONObject jsonObjectparams = new JSONObject(params);

                        String Screenshot = jsonObjectparams.getString("Screenshot");
                        if (Screenshot.equals("no")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("requestResult", "no");
                            map.put("image", "");
                            String data_ok = AndroidWebJsonUtil.getScreenShort(map);
                            synLoad(data_ok);
                        } else {
                            // Draws the WebView at its current width and measured height into an
                            // RGB_565 bitmap, which uses 2 bytes per pixel. A 1080×1920 view
                            // therefore needs about 4 MB.
                            int w = xWalkView.getWidth();
                            int h = xWalkView.getMeasuredHeight();
                            Bitmap bitmap = (Bitmap) Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
                            xWalkView.draw(canvas);

                            if (bitmap != null) {
                                // Names the file after the current time in milliseconds, for
                                // example 12345.png, under SAVE_PIC_PATH/FILE_NAME/image.
                                String path = System.currentTimeMillis() + ".png";
                                if (ZipUtils.saveFile(bitmap, path, ZipUtils.SAVE_PIC_PATH + "/" + NoFormatConsts.FILE_NAME + "/image")) {

                                    //设置图片路径
                                    File file = new File(ZipUtils.SAVE_PIC_PATH + "/" + NoFormatConsts.FILE_NAME + "/image/" + path);
                                    try {
                                        // Also copies the image into the system gallery. A missing
                                        // file is only logged, and the reply below still reports
                                        // success.
                                        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), path, null);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // 最后通知图库更新
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

                                    // Asks the media scanner to index the saved file through a Uri
                                    // built from the full File path.
                                    Intent send = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(file);
                                    send.setData(uri);
                                    // Stored in the field so a later socialSharing request can use
                                    // this screenshot as its thumbnail.
                                    imagePath = ZipUtils.SAVE_PIC_PATH + "/" + NoFormatConsts.FILE_NAME + "/image/" + path;
                                    context.sendBroadcast(send);

                                    Map<String, String> map = new HashMap<>();
                                    map.put("function", "screenshotRes");
                                    map.put("requestResult", "Yes");
                                    map.put("image", imagePath);
                                    String value = AndroidWebJsonUtil.getScreenShort(map);
                                    synLoad(value);


                                } else {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("function", "screenshotRes");
                                    map.put("requestResult", "no");
                                    map.put("image", "");
                                    String value = AndroidWebJsonUtil.getScreenShort(map);
                                    synLoad(value);
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;
                // 调用分享
                case 3003:
                    // Parses data.params.shareContent. text is required, and content and url are
                    // optional.
                    try {

                        String json_share = msg.obj.toString();
                        JSONObject jsonObject = new JSONObject(json_share);
                        JSONObject jsonObjectdata = new JSONObject(jsonObject.getString("data"));
                        String params = jsonObjectdata.getString("params");
                        JSONObject jsonObjectparams = new JSONObject(params);
                        JSONObject jsonObjectsharecontent = new JSONObject(jsonObjectparams.getString("shareContent"));

                        String text = jsonObjectsharecontent.getString("text");
                        jsonObjectsharecontent.getString("image");
                        // content is updated only when present; otherwise the previous share's
                        // description stays in the field.
                        if (!jsonObjectsharecontent.isNull("content")) {
                            content = jsonObjectsharecontent.getString("content");
                        }


                        try {
                            // A missing url throws inside this try and is only logged, so Url
                            // keeps its earlier value, which starts as "".
                            Url = jsonObjectsharecontent.getString("url");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!Url.equals("")) {

                        }
                        // The share board opens 500 ms after the request rather than at once.
                        android_handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The board lists five platforms. Tapping one builds the web link
                                // share for that platform only and reports through
                                // umShareListener.
                                ShareAction mShareAction = new ShareAction(MmwH5DeviceActivity.this).setDisplayList(
                                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                                        SHARE_MEDIA.QZONE)
                                        .setShareboardclickCallback(new ShareBoardlistener() {
                                            @Override
                                            public void onclick(SnsPlatform snsPlatform,
                                                                SHARE_MEDIA share_media) {
                                                //设置分享的网络url
                                                UMWeb web = new UMWeb(Url);
                                                web.setTitle(text);
                                                // An empty content falls back to a fixed description
                                                // string.
                                                if (!content.equals("")) {
                                                    web.setDescription(content);
                                                } else {
                                                    web.setDescription("Example Corp");

                                                }

                                                // The thumbnail is whatever imagePath holds at tap
                                                // time; it is "" when nothing has been saved in this
                                                // activity.
                                                web.setThumb(new UMImage(MmwH5DeviceActivity.this, imagePath));
                                                new ShareAction(MmwH5DeviceActivity.this).withMedia(web).setPlatform(share_media).setCallback(umShareListener).share();
                                            }
                                        });
                                ShareBoardConfig config = new ShareBoardConfig();
                                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);

                                mShareAction.open(config);
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;

                // 保存图片
                case 3002:
                    // Saves a Bitmap from msg.obj with the same storage and gallery steps as the
                    // screenshot case. This reply has no function key either.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    String path = System.currentTimeMillis() + ".png";

                    if (ZipUtils.saveFile(bitmap, path, ZipUtils.SAVE_PIC_PATH + "/" + NoFormatConsts.FILE_NAME + "/image")) {

                        //设置图片路径
                        File file = new File(ZipUtils.SAVE_PIC_PATH + "/" + NoFormatConsts.FILE_NAME + "/image/" + path);
                        // The absolute path is recorded for use as a later share thumbnail.
                        imagePath = file.getAbsolutePath();
                        try {
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), path, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // 最后通知图库更新
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                        Intent send = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        send.setData(uri);
                        context.sendBroadcast(send);
                        Map<String, String> map = new HashMap<>();
                        map.put("requestResult", "Yes");
                        map.put("image", ZipUtils.SAVE_PIC_PATH + "/" + NoFormatConsts.FILE_NAME + "/image/" + path);
                        String data_ok = AndroidWebJsonUtil.getScreenShort(map);
                        synLoad(data_ok);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("requestResult", "no");
                        map.put("image", "");
                        String data_ok = AndroidWebJsonUtil.getScreenShort(map);
                        synLoad(data_ok);
                    }

                    break;
                // 3005 and 3006 come from the additionalInfo "setting" function and show or hide
                // the native title bar with the page's colour.
                case 3005:
                    customTitle(true, msg.obj.toString());
                    break;
                case 3006:
                    customTitle(false, msg.obj.toString());
                    break;
                // Shows the status bar again, then colours it with the page's colour string when
                // one is given. Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on anything it can't parse.
                case 3007:
                    //手机状态栏颜色
                    WindowManager.LayoutParams attrs1 = getWindow().getAttributes();
                    attrs1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs1);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        StatusBarUtils.setColor(context, Color.parseColor(msg.obj.toString()));
                        StatusBarUtils.setTextDark(context, true);
                    }
                    break;
                // Hides the status bar for the additionalInfo statusBar "hidden" request.
                case 3008:
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                // 7001 and 7002 serve the top-level statusBar code. They set the same window flags
                // as 3007 and 3008 but apply no colour.
                case 7001:
                    WindowManager.LayoutParams attrs2 = getWindow().getAttributes();
                    attrs2.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs2);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    break;
                case 7002:
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
            }
        }
    };

    /**
     * Passed to every ShareAction started from case 3003. All four callbacks are empty, so the
     * page is never told how a share ended.
     */
    @NonNull
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
        }
    };
    /**
     * Set by case 1001 below API 19; no other shown code reads it.
     */
    private boolean isOpenWeb = false;
    /**
     * Share link from the last socialSharing request; it is read when a platform is tapped on the
     * share board.
     */
    private String Url = "";
    /**
     * Number waiting for CALL_PHONE permission; permissionGranted dials it.
     */
    private String mPhone;
    /**
     * categoryId and remoteId form the preference key for cached infrared code lists. For category
     * 5 and remote 1234 the key is "51234". getInfraredBoxStbList overwrites them with areaId and
     * spId.
     */
    private String categoryId = "";
    private String remoteId = "";

    /**
     * Sets up the window before init loads the page. API 19 and above get immersive sticky flags
     * that hide the navigation bar; older versions get FLAG_FULLSCREEN. When a navigation bar
     * exists, any system UI change clears earlier 2003 messages and schedules a new one five
     * seconds later, so only the latest change re-hides the bar. Without a navigation bar, and on
     * notched or full screens, the status bar becomes transparent with dark text.
     */
    @Override
    @TargetApi(11)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (NavigationBarUtil.checkDeviceHasNavigationBar(context)) {
            android_handler.post(mHideRunnable);
            decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // 5秒后重新隐藏导航栏
                    android_handler.removeMessages(2003);
                    android_handler.sendEmptyMessageDelayed(2003, 5000);
                }
            });
        } else {
            StatusBarUtils.setTransparent(this);
            StatusBarUtils.setTextDark(this, true);
        }

        //处理刘海屏幕
        if (NavigationBarUtil.isFull(this) || NavigationBarUtil.hasNotchInScreen(this)) {
            StatusBarUtils.setTransparent(this);
            StatusBarUtils.setTextDark(this, true);
        }
        init();
    }

    /**
     * Runs the same window setup as onCreate, passing context instead of this to the
     * transparent-status call.
     */
    private void initStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (NavigationBarUtil.checkDeviceHasNavigationBar(context)) {
            android_handler.post(mHideRunnable);
            decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // 5秒后重新隐藏导航栏
                    android_handler.removeMessages(2003);
                    android_handler.sendEmptyMessageDelayed(2003, 5000);
                }
            });
        } else {
            StatusBarUtils.setTransparent(context);
            StatusBarUtils.setTextDark(this, true);
        }

        //处理刘海屏幕
        if (NavigationBarUtil.isFull(this) || NavigationBarUtil.hasNotchInScreen(this)) {
            StatusBarUtils.setTransparent(context);
            StatusBarUtils.setTextDark(this, true);
        }
    }

    /**
     * Loads the panel in a fixed order: device, model, plugin bean, plugin path, infrared SDK,
     * Bluetooth link, then the WebView. A null at any lookup shows a data-error toast and returns
     * before initWebView, so no page is loaded. A missing extra makes puInfo null, and the
     * resulting exception is caught and shown as a system error.
     */
    private void init() {
        try {

            puInfo = getIntent().getStringExtra("puId");
            androidWeatherUtils = new AndroidWeatherUtils();
            // An empty device string skips everything silently and leaves the container empty.
            if (!puInfo.equals("")) {
                dbPu = gson.fromJson(puInfo, Pu.class);
                if (dbPu == null) {
                    ToastUtil.alert(context, getString(R.string.t_h5_device_data_error));
                    return;
                }
                dbModel = KindManager.getInstance().getDbModel(dbPu.getModelId());
                if (dbModel == null) {
                    ToastUtil.alert(context, getString(R.string.t_h5_device_data_error));
                    return;
                }
                // pluginBean is needed later by checkFile, which uses its nativeH5Url to find the
                // plugin zip to unpack.
                pluginBean = gson.fromJson(dbModel.getPlugin(), PluginBean.class);
                if (pluginBean == null) {
                    ToastUtil.alert(context, getString(R.string.t_h5_device_data_error));
                    return;
                }
                pluginMode = dbModel.getPluginMode();
                if (dbModel == null) {
                    ToastUtil.alert(context, getString(R.string.t_h5_device_model_data_error));
                    return;
                }
                if (pluginMode.equals(NATIVEH5)) {

                    path = "file://" + MmwFileFormatConsts.PATH_URL + dbModel.getId() + "/" + dbModel.getId() + "_index.html";
                }
                if (pluginMode.equals(CLOUDH5)) {
                    path = AndroidWebJsonUtil.iCloud(context, dbPu, dbModel, sharedPreferencesUtil);
                }

                //初始化红外SDK
                if (dbModel.getId().equals("637")) {
                    // Model "637" is the infrared model. Its sub-device id comes from the device's
                    // custom field, and the SDK is initialised with the device id before the page
                    // can make infrared calls.
                    if (!TextUtils.isEmpty(dbPu.getCustom())) {
                        subPuId = KookongSDKManager.getInstance().getSubPuId(dbPu.getCustom());
                    }
                    KookongSDKManager.getInstance().initSDK(context, dbPu.getId());
                }

                //判断设备是否为蓝牙通信
                if (dbPu.getComMode().toLowerCase().equals("bluetooth")) {
                    //蓝牙连接设备
                    MiotBluetoothManager.getInstance().setIBluetoothCallBack(mIBluetoothCallBack);
                    // Bluetooth devices register mIBluetoothCallBack before connecting so that no
                    // notification is missed. The stored MAC code is turned into a Bluetooth
                    // address by MmwBluetoothManager.
                    MiotBluetoothManager.getInstance().connect(MmwBluetoothManager.getInstance().getBluetoothMac(dbPu.getMaccode()));

                }

                // The WebView is created only after every check above has passed.
                initWebView(path);

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.alert(context, getString(R.string.t_h5_device_system_error));
        }
    }

    @Override
    public void initPresenter() {
        // Gives the presenter this view and the model; presenter results come back through the
        // WebserviceContract.View methods below.
        mPresenter.setVM(this, mModel);
    }

    /**
     * Takes a pooled WebView and fills the container with it. The bridge is registered before
     * loadUrl because WebView exposes added JavaScript interfaces only to pages loaded after the
     * call.
     */
    private void initWebView(String path) {
        xWalkView = WebViewPool.getInstance().getWebView();
        frameLayout.addView(xWalkView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        xWalkView.requestFocus();
        xWalkView.setWebViewClient(new XWebViewClinet(xWalkView));

        // The page reaches the native side as window.evrivex_js_bridge; only receiveHtmlData
        // carries the JavascriptInterface annotation.
        xWalkView.addJavascriptInterface(new EvrivexMJNativeH5(), "evrivex_js_bridge");

        xWalkView.loadUrl(path);
    }

    /**
     * Clears the page history first. Cloud pages close the activity through finishAct, while
     * native pages get a goback event through 1010 and decide for themselves.
     */
    @Override
    public void onBackPressed() {

        xWalkView.clearHistory();

        if (pluginMode.equals(CLOUDH5)) {
            finishAct();
        } else if (android_handler != null) {
            android_handler.sendEmptyMessage(1010);
        }
    }

    /**
     * Releases the sound player and dismisses any open progress dialog after
     * SystemFramworkUtils.onDistory.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xWalkView != null) {

        }

        SystemFramworkUtils.onDistory();
        if (player != null) {
            player.release();
        }
        dissMessDialog();
    }

    /**
     * Presenter reply to a "buz" web-service request; an empty result is not forwarded.
     */
    @Override
    public void frameJsWebserviceResult(@NonNull String result) {
        if (!result.equals("")) {
            synLoad(result);
        }
    }

    @Override
    public void frameResourceConfigResult(String result) {

    }

    @Override
    public void frameGetAccessTokenResult(int code, String json, String message) {

    }

    /**
     * Wraps a non-empty presenter error with getadditionalInfoRes and sends it to the page; a null
     * wrapper is skipped.
     */
    @Override
    public void frameErrorMessage(int code, @NonNull String message) {
        if (!TextUtils.isEmpty(message)) {
            JSONObject datajsonobj = AndroidWebJsonUtil.getadditionalInfoRes(message);

            if (datajsonobj != null) {
                synLoad(datajsonobj.toString());
            }
        }
    }

    @Override
    public void getSenceIpcImageRes(String result) {

    }

    @Override
    public void getSenceIpcStateResult(String result) {

    }

    @Override
    public void systemCommonRes(int code, int errorCode, String message, Object o) {
        // Only code 0 with errorCode 1 is forwarded, as
        // {"code":"infrared","data":{"function":"upLoadInfraredCodeRes","value":o}} serialised by
        // Gson. The empty value map is not used.
        if (errorCode == 1 && code == 0) {
            Map<String, Object> codemap = new HashMap<>();
            Map<String, Object> datamap = new HashMap<>();
            Map<String, Object> value = new HashMap<>();

            datamap.put("function", "upLoadInfraredCodeRes");
            datamap.put("value", o);

            codemap.put("code", "infrared");
            codemap.put("data", datamap);
            String result = gson.toJson(codemap);
            synLoad(result);
        }
    }

    @Override
    public void getOutdoorAirIndexRes(String jobj) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled scan sends nothing. The result goes through
        // message 90003 so the page gets the additionalInfoRes wrapper.
        if (requestCode == 9003 && resultCode == -1) {
            String result = data.getStringExtra("data");
            //将扫码结果返回给H5
            Message message = new Message();
            message.what = 90003;
            message.obj = result;
            android_handler.sendMessage(message);
        }
    }

    @Override
    protected void onReceiverPuMessage(int type, String puid, @NonNull String Ustring) throws Exception {
        // Handles gateway data for this device only, and models 471 and 475 ignore it completely.
        // A CodeName=IRSetAck acknowledgement is dropped. Data starting with
        // CodeName=LocalUpLoadData is tagged type "2", and everything else is tagged "0".
        if (dbPu.getId().equals(puid)) {
            if (dbPu.getModelId() == 471 || dbPu.getModelId() == 475) {
                return;
            }
            String str = "0";
            if (Ustring.startsWith("CodeName=LocalUpLoadData")) {
                str = "2";
            }
            if (Ustring.equals("CodeName=IRSetAck")) {
                return;
            }
            String string = null;
            // JSON-type payloads are re-read from ISO-8859-1 bytes as UTF-8 and then
            // Base64-encoded so they pass safely inside JSON. Other payloads become one hex string
            // with spaces removed.
            if (MmwParseUartUtils.isJsonMlcc(Ustring)) {
                string = new String(MmwParseUartUtils.doLinkBindParse(Ustring).getBytes("ISO-8859-1"), "UTF-8");

                string = Base64.encode(string.getBytes());
            } else {
                string = MmwParseUartUtils.bytesToHexString(MmwParseUartUtils.doLinkBindParse(Ustring).getBytes("ISO-8859-1")).replace(" ", "");
            }
            String json = AndroidWebJsonUtil.getNotifyUartData(puid, string, str).toString();
            Message msg = new Message();
            msg.what = 1003;
            msg.obj = json;
            android_handler.sendMessage(msg);
            // The base class handling runs after the page notification has been queued.
            super.onReceiverPuMessage(type, puid, Ustring);

        }
    }

    @Override
    public void onReceiverPuState(String puid, String data, String type) throws Exception {

        //设置状态

        if (dbPu.getId().equals(puid)) {
            if (dbPu.getModelId() == 471 || dbPu.getModelId() == 475) {
                return;
            }

            Message msg = new Message();
            String json = AndroidWebJsonUtil.getNotifyDeviceState(puid, data, type).toString();

            msg.what = 1003;
            msg.obj = json;
            android_handler.sendMessage(msg);
            super.onReceiverPuState(puid, data, type);

        }
    }

    /**
     * Run by mHideRunnable at start-up and five seconds after each system UI change. It also
     * resets the status bar to transparent with dark text.
     */
    protected void hideBottomUIMenu() {
        StatusBarUtils.setTransparent(context);
        StatusBarUtils.setTextDark(this, true);
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions;
            View decorView = getWindow().getDecorView();
            uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);

        }
    }

    // interface
    @Override
    public void httpResult(int releaseCode, @NonNull String message) {
        // Reply to the pay order request sent in the "pay" bridge case. An empty body means a
        // network failure. resultCode "1" with data.payType "aliPay" starts AliPay with
        // payRequestParmas. Any other payType starts WeChatPay with data.appid, and a missing
        // payType does nothing. Other result codes toast resultMsg, a missing resultCode toasts a
        // pay failure, and invalid JSON toasts a data error.
        dissMessDialog();
        Log.e("string", message);
        if (message.isEmpty()) {
            ToastUtil.alert(context, getString(R.string.t_loading_net_error));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject != null) {
                    if (!jsonObject.isNull("resultCode")) {
                        if (jsonObject.getString("resultCode").equals("1")) {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            if (!jsonObject1.isNull("payType")) {
                                if (jsonObject1.getString("payType").equals("aliPay")) {
                                    AliPay aliPay = new AliPay(MmwH5DeviceActivity.this, MmwH5DeviceActivity.this);
                                    aliPay.pay(jsonObject1.getString("payRequestParmas"));
                                } else {
                                    try {
                                        // 单例请求数据
                                        WeChatPay weChatPay = WeChatPay.getInstance();
                                        WeChatPay.setWeChatPayUIListener(MmwH5DeviceActivity.this);
                                        weChatPay.pay(MmwH5DeviceActivity.this, jsonObject1.getString("appid"), jsonObject1.getString("payRequestParmas"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            ToastUtil.alert(context, jsonObject.getString("resultMsg"));
                        }
                    } else {
                        ToastUtil.alert(context, getString(R.string.t_loadThirdurl_pay_fail));
                    }
                }
            } catch (JSONException e) {
                ToastUtil.alert(context, getString(R.string.t_loadThirdurl_pay_data_error));
                e.printStackTrace();
            }
        }

    }

    @Override
    public void payState(String payType, Map<String, String> map) {
        // AliPay result callback. Only status "9000" counts as success. For payType aliPay the
        // page receives
        // {"code":"payRes","data":{"payType":"aliPay","parmas":{"state":"success"}}}, and any
        // other status gives state fail.
        PayResult payResult = new PayResult(map);
        String resultInfo = payResult.getResult();
        Log.e("aliPay", resultInfo);

        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        String json;
        if (TextUtils.equals(resultStatus, "9000")) {
            json = "{\"code\":\"payRes\",\"data\":{\"payType\":\"" + payType + "\",\"parmas\":{\"state\":\"success\"}}}";
        } else {
            json = "{\"code\":\"payRes\",\"data\":{\"payType\":\"" + payType + "\",\"parmas\":{\"state\":\"fail\"}}}";
        }
        synLoad(json);
    }

    @Override
    public void weChatPayListener(int errorCode, String message, String data) {
        // WeChatPay result. errorCode 0 is success, and the reply has the same payRes shape with
        // payType fixed to "wxPay".
        String resultInfo = "wxPay";
        String json;
        if (errorCode == 0) {
            json = "{\"code\":\"payRes\",\"data\":{\"payType\":\"" + resultInfo + "\",\"parmas\":{\"state\":\"success\"}}}";
        } else {
            json = "{\"code\":\"payRes\",\"data\":{\"payType\":\"" + resultInfo + "\",\"parmas\":{\"state\":\"fail\"}}}";
        }
        synLoad(json);
    }

    @Override
    public void airOnReceiver(String result) {
        // Replies to "airFruit" requests arrive here once AirManager has this activity as its
        // receiver, and are forwarded unchanged.
        synLoad(result);
    }

    @Override
    public void permissionGranted(int requestCode, String permission) {
        // Only request code 1000 dials. It uses the number that case 1011 saved in mPhone before
        // asking for CALL_PHONE.
        if (requestCode == 1000) {
            //已经获取到权限
            SystemFramworkUtils.setIntent("tel", MmwH5DeviceActivity.this, null, mPhone);
        }
    }

    @Override
    protected void onNetWorkCallBack() {
        super.onNetWorkCallBack();

    }

    @Override
    protected void judgeNetConnectionType(boolean isNetConnect, int netWorkType) {
        super.judgeNetConnectionType(isNetConnect, netWorkType);
        // The no-network banner is shown exactly while the base class reports no connection.
        login_title_no_net.setVisibility(isNetConnect ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onVspHeartbeatTimesTip(String currentHearTimes) {
        super.onVspHeartbeatTimesTip(currentHearTimes);
        // Heartbeat counts arrive as strings; a non-numeric value throws NumberFormatException.
        int hearteat = Integer.parseInt(currentHearTimes);
        // Counts 2 and 3 show a matching tip without the settings arrow for one second. Count 4
        // shows the no-network tip and leaves it up until onVspConnectSuccess or a connected
        // judgeNetConnectionType hides it. Other counts change nothing.
        if (hearteat == 2 || hearteat == 3) {
            login_iv_arrow.setVisibility(View.GONE);
            login_tv_tip.setText(hearteat == 2 ? getString(R.string.config_explain_heart_2) : getString(R.string.config_explain_heart_3));
            login_title_no_net.setVisibility(View.VISIBLE);
            android_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    login_title_no_net.setVisibility(View.GONE);
                }
            }, 1000);
        }
        if (hearteat == 4) {
            login_tv_tip.setText(getString(R.string.config_explain_no_net));
            login_title_no_net.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVspConnectSuccess() {
        super.onVspConnectSuccess();
        // A successful connection hides whatever heartbeat or network banner is showing.
        login_title_no_net.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // WebView timers are resumed here; no shown code pauses them. The infrared SDK follows the
        // activity's resume only for model "637".
        if (xWalkView != null) {
            xWalkView.resumeTimers();
        }
        //红外sdk onResume()方法
        if (dbModel.getId().equals("637")) {
            KookongSDKManager.getInstance().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        //红外sdk onPause()方法
        if (dbModel.getId().equals("637")) {
            // Pauses the infrared SDK only for model "637"; this, like onResume, needs dbModel set
            // by init.
            KookongSDKManager.getInstance().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // On stop, the infrared state of the current sub-device is saved when one is known.
        if (dbModel.getId().equals("637") && !TextUtils.isEmpty(subPuId)) {
            KookongSDKManager.getInstance().onSaveIRCode(subPuId);
        }
        super.onStop();
    }

    @TargetApi(14)
    private void customTitle(boolean isShow, final String colorString) {
        // A non-empty colour string is applied to the status bar through the base class's
        // setStatusColor, and also used as the title background when showing.
        if (!TextUtils.isEmpty(colorString)) {
            setStatusColor(this, false, Color.parseColor(colorString));
        }
        // Hiding lets content draw under the status bar. API 19 and above make the status bar
        // translucent; older versions go fullscreen.
        if (isShow == false) {
            getWindow().getDecorView().setFitsSystemWindows(false);
            plane_rl_title.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }else{
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

        } else {
            //设置title颜色
            if (!TextUtils.isEmpty(colorString)) {
                // Showing uses the page colour, or white when none is given, and puts the model
                // name in the title.
                plane_rl_title.setBackgroundColor(Color.parseColor(colorString));
            } else {
                plane_rl_title.setBackgroundColor(getResources().getColor(R.color.color_white_100));
            }
            plane_rl_title.setVisibility(View.VISIBLE);
            plane_tv_title.setText(dbModel.getModelName());


        }

    }

    @Event(value = R.id.plane_tv_back, type = View.OnClickListener.class)
    private void tvBackMainActivity(View view) {
        // The title back button goes through the same goback event as the hardware back key in
        // native mode; it never closes the activity directly.
        if (android_handler != null) {
            android_handler.sendEmptyMessage(1010);
        }
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    //设置界面
    @Event(value = R.id.iv_to_equitment_activity, type = View.OnClickListener.class)
    private void ivToEquitmentActivity(View view) {
        // Opens the device detail screen with the device MAC, its userdata as the location and the
        // model name; no image URL is passed.
        Intent intent = new Intent(this, MmwEquitmentDetailActivity.class);
        intent.putExtra("iv_url", "");
        intent.putExtra("tv_mac", dbPu.getMaccode());
        intent.putExtra("tv_location", dbPu.getUserData());
        intent.putExtra("tv_device_name", dbModel.getModelName());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);

    }

    //跳转到网络配置界面
    @Event(value = R.id.login_iv_arrow, type = View.OnClickListener.class)
    private void onIntentSetting(View view) {
        // Opens Wi-Fi settings only while the arrow is visible; heartbeat tips hide it to turn the
        // tap off.
        if (login_iv_arrow.getVisibility() != View.GONE) {
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            startActivity(intent);
        }
    }

    /**
     * Banner shown for lost network or missed heartbeats; login_tv_tip holds its text and
     * login_iv_arrow links to Wi-Fi settings.
     */
    @ViewInject(R.id.login_title_no_net)
    RelativeLayout login_title_no_net;

    @ViewInject(R.id.login_tv_tip)
    TextView login_tv_tip;

    @ViewInject(R.id.login_iv_arrow)
    ImageView login_iv_arrow;


    //隐藏导航栏
    @NonNull
    Runnable mHideRunnable = new Runnable() {
        // Posted at start-up and from message 2003 to run hideBottomUIMenu on the main thread.
        @SuppressLint("NewApi")
        @Override
        public void run() {
            hideBottomUIMenu();
        }
    };

    //H5发起的http请求结果
    @NonNull
    Mmw_HtmlJsResult.Mmw_HttpResult mmw_HttpResult = new Mmw_HtmlJsResult.Mmw_HttpResult() {
        // Callback given to each Mmw_HtmlJsResult created for http/https bridge requests. Both
        // outcomes go through the handler as 1050 or 1051 rather than straight to synLoad.
        @Override
        public void httpResult_yes(int type, String json) {
            Message message = new Message();
            message.what = 1050;
            message.obj = json;
            android_handler.sendMessage(message);
        }

        @Override
        public void httpResult_no(int type, String json) {
            Message message = new Message();
            message.what = 1051;
            message.obj = json;
            android_handler.sendMessage(message);
        }
    };

    /**
     * The single path from native code to the page, used by every reply that isn't returned
     * synchronously from the bridge.
     */
    protected boolean synLoad(String value) {

        boolean flag = false;
        try {

            // WebView methods must run on the UI thread, and callers here include the JavaScript
            // bridge thread, Bluetooth and SDK callbacks, so the call is posted there.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // JSONObject.quote turns the value into an escaped JavaScript string literal.
                    // {"a":1} becomes receiverDeviceData("{\"a\":1}"), so the page receives the
                    // JSON as a string.
                    xWalkView.loadUrl("javascript:receiverDeviceData(" + JSONObject.quote(value) + ")");
                }
            });
            // true only means the call was posted. Exceptions thrown later inside the posted run
            // are not caught by this try.
            flag = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Used by the upLoadInfraredCode request. A code of 1 with non-empty JSON is parsed into
     * IrDataBean and uploaded through the presenter.
     */
    KookongSDKManager.InfraredAcCodeListener listener = new KookongSDKManager.InfraredAcCodeListener() {

        @Override
        public void getInfraredAcOnReceiver(int code, String s) {
            if (code == 1 && !TextUtils.isEmpty(s)) {
                IrDataBean irDataBean = gson.fromJson(s, IrDataBean.class);
                mPresenter.kookongUPload(irDataBean);
            }
        }
    };


    /**
     * Object exposed to the page as evrivex_js_bridge.
     */
    private class EvrivexMJNativeH5 {


        public EvrivexMJNativeH5() {
        }

        /**
         * Called by the page on a WebView background thread. The return value is the synchronous
         * reply, and jsonString stays "" when the answer comes later through synLoad. The code
         * field of the incoming JSON picks the branch, and an unknown code returns "". Any
         * exception thrown here propagates out of the method.
         */
        @JavascriptInterface
        public String receiveHtmlData(@NonNull String reciveData) throws Exception {
            //将JSON数据传输到原生
            String jsonString = "";
            String functionName = AndroidWebJsonUtil.getCode(reciveData);
            Map<String, Object> value = new HashMap<>();
            Map<String, Object> mapValueMap;
            Message message = new Message();
            if (BuildConfig.DEBUG) Log.e("data",reciveData);
            //判断内容是否存在  data，code
            switch (functionName) {
                case "init":
                    Map<String, Object> map = AndroidWebJsonUtil.getInitDataMap(reciveData);
                    // Cloud pages only honour hiddenPluginTitle, which makes this the only cloud
                    // init that replies. Every other cloud init returns "".
                    if (pluginMode.equals(CLOUDH5)) {

                        //cloudH5
                        if (map != null) {
                            if (map.containsKey("hiddenPluginTitle") && map.get("hiddenPluginTitle").toString().equals("true")) {
                                //设置title
                                value.put("hiddenPluginTitle", true);
                                android_handler.sendEmptyMessage(1001);
                                jsonString = AndroidWebJsonUtil.getUrlInitRes(value);
                            }
                        }
                    } else {
                        // Native init builds three maps for getInitRes. The device map is filled
                        // on getInitPuData, the client map holds language and screen facts, and
                        // the cu map is filled on getCuInfo. Each flag counts only when its value
                        // is the string "true".
                        Map<String, Object> mapInitData = new HashMap<>();
                        Map<String, Object> mapPuinitData = new HashMap<>();
                        Map<String, String> mapCuInitData = new HashMap<>();
                        mapValueMap = AndroidWebJsonUtil.getInitDataMap(reciveData);
                        if (mapValueMap.containsKey("hiddenPluginTitle") && mapValueMap.get("hiddenPluginTitle").toString().equals("true")) {
                            android_handler.sendEmptyMessage(1001);
                        }
                        //获取puinfo
                        if (mapValueMap.containsKey("getInitPuData") && mapValueMap.get("getInitPuData").toString().equals("true")) {
                            //设置pu
                            if (dbPu == null) {
                                // Replies "fail" and leaves the case at once, so no other init
                                // fields are added.
                                jsonString = "fail";
                                break;
                            } else {

                                mapPuinitData.put("puId", dbPu.getId());
                                mapPuinitData.put("kindId", dbPu.getKindId() + "");
                                mapPuinitData.put("modelId", dbPu.getModelId() + "");
                                mapPuinitData.put("state", dbPu.getState() + "");
                                mapPuinitData.put("userdata", dbPu.getUserData());
                                mapPuinitData.put("puNickName", dbPu.getName());
                                mapPuinitData.put("mac", dbPu.getMaccode());
                                mapPuinitData.put("ownerCuId", dbPu.getOwnerCuId());
                                if (dbPu.getCustom() != null) {
                                    // custom is sent as a nested JSON object rather than a string;
                                    // custom text that isn't JSON throws out of the bridge.
                                    mapPuinitData.put("custom", new JSONObject(dbPu.getCustom()));
                                }


                            }
                        }
                        if (mapValueMap.containsKey("getLanguage") && mapValueMap.get("getLanguage").toString().equals("true")) {
                            //获取手机语言
                            mapInitData.put("language", AndroidWebJsonUtil.getLanguage(context, sharedPreferencesUtil));
                        }
                        //获取cu信息
                        if (mapValueMap.containsKey("getCuInfo") && mapValueMap.get("getCuInfo").toString().equals("true")) {
                            BDLocResult location = sharedPreferencesUtil.getLocation();
                            mapInitData.put("language", AndroidWebJsonUtil.getLanguage(context, sharedPreferencesUtil));
                            mapCuInitData.put("cuId", sharedPreferencesUtil.getCu().getId());
                            mapCuInitData.put("cuName", sharedPreferencesUtil.getCu().getName());
                            // Without a stored location the city, longitude and latitude are sent
                            // as empty strings.
                            mapCuInitData.put("location", location != null ? location.getCity() : "");
                            mapCuInitData.put("cuLongitude", location != null ? location.getLontitude() : "");
                            mapCuInitData.put("cuLatitude", location != null ? location.getLatitude() : "");
                        }

                        //获取状态栏信息
                        if (mapValueMap.containsKey("getStatusBarInfo")) {
                           // Any value other than "true" (case-insensitive) counts as false and
                           // keeps or restores fullscreen through 2013.
                           if (Boolean.parseBoolean(mapValueMap.get("getStatusBarInfo").toString())){
                               android_handler.sendEmptyMessage(2012);
                           }else{
                               android_handler.sendEmptyMessage(2013);
                           }
                        }

                        // These fields are sent on every native init, whichever flags were
                        // requested.
                        mapInitData.put("client", "Android");
                        mapInitData.put("statusHeight", StatusBarUtils.getHeight(context));
                        mapInitData.put("screenWidth",NavigationBarUtil.getScreentWidth(context));
                        mapInitData.put("screenHeight",NavigationBarUtil.getScreentHeight(context));
                        mapInitData.put("hasNotchInScreen",NotchTools.getFullScreenTools().isNotchScreen(MmwH5DeviceActivity.this.getWindow()));
                        jsonString = AndroidWebJsonUtil.getInitRes(mapInitData, mapCuInitData, mapPuinitData).toString();

                    }
                    break;

                case "buz": //web sevicer
                    // The reply comes back later through frameJsWebserviceResult or
                    // frameErrorMessage.
                    mPresenter.frameJsWebservice(reciveData);
                    break;
                case "cuToCu"://cu to cu
                    mPresenter.frameVspCuTTcontent(reciveData);
                    break;
                case "db"://数据库操作，查询，删除，添加，修改
                    DBManager instance = DBManager.getInstance(MmwH5DeviceActivity.this);
                    // Database requests are answered synchronously with DBManager's result string.
                    jsonString = instance.getDBDealData(reciveData);
                    break;
                case "returnDeviceList"://返回设备列表
                    message = new Message();
                    message.what = 1002;
                    message.obj = reciveData;
                    android_handler.sendMessage(message);
                    break;

                case "sendDeviceUartData"://发送上传数据
                    message = new Message();
                    message.what = 1004;
                    message.obj = reciveData;
                    android_handler.sendMessage(message);
                    break;

                case "statusBar"://显示或隐藏状态栏
                    JSONObject jsonObject1 = new JSONObject(reciveData);
                    JSONObject comCodeObject1 = jsonObject1.getJSONObject("data");
                    // data.status "show" or "hidden" sets the window flags and returns a status
                    // reply at once. Any other status returns "" and changes nothing.
                    if (comCodeObject1.getString("status").equals("show")) {
                        //显示状态栏+导航栏
                        android_handler.sendEmptyMessage(7001);
                        jsonString = AndroidWebJsonUtil.stutas("show");
                    } else if (comCodeObject1.getString("status").equals("hidden")) {
                        //隐藏状态栏+导航栏
                        android_handler.sendEmptyMessage(7002);
                        jsonString = AndroidWebJsonUtil.stutas("hidden");
                    }
                    break;
                case "additionalInfo"://上传的数据
                    String function = AndroidWebJsonUtil.getFuntion(reciveData);
                    Map<String, String> map1 = AndroidWebJsonUtil.getFuntionParmas(reciveData);
                    // An additionalInfo request without a function name or without parameters
                    // returns "" at once.
                    if (function.isEmpty()) {
                        return "";
                    }

                    if (map1 == null) {
                        return "";
                    }
                    // Each function name below is checked in turn. Weather results are fetched
                    // through the presenter and have no synchronous reply.
                    if (function.equals("getEvnInfo") && map1.containsKey("userdata")) {

                        String userdata = map1.get("userdata");
                        message = new Message();
                        message.what = 1005;
                        message.obj = userdata;
                        android_handler.sendMessage(message);
                    }
                    // Replies tel ok as soon as the dial request is queued, before any permission
                    // prompt is answered.
                    if (function.equals("tel")) {
                        String phone = map1.get("phone");

                        message = new Message();
                        message.what = 1011;
                        message.obj = phone;
                        android_handler.sendMessage(message);

                        value.put("tel", "ok");

                        jsonString = AndroidWebJsonUtil.getadditionalInfoRes(value).toString();
                    }

                    if (function.equals("loadUrl")) {
                        String url1 = map1.get("url");
                        String aotoLogin = "";
                        try {
                            aotoLogin = map1.get("browser");
                        } catch (Exception e) {
                        }
                        if (!TextUtils.isEmpty(aotoLogin)) {
                            // Only browser "owner-browser" opens an external browser. A missing,
                            // empty or different value opens the in-app page, and every path
                            // replies loadUr ok.
                            if (aotoLogin.equals("owner-browser")) {
                                //跳转市面上的浏览器
                                message = new Message();
                                message.what = 1009;
                                message.obj = url1;
                                android_handler.sendMessage(message);

                                value.put("loadUr", "ok");
                                jsonString = AndroidWebJsonUtil.getadditionalInfoRes(value).toString();
                            } else {
                                message = new Message();
                                message.what = 1008;
                                message.obj = url1;
                                android_handler.sendMessage(message);

                                value.put("loadUr", "ok");
                                jsonString = AndroidWebJsonUtil.getadditionalInfoRes(value).toString();
                            }

                        } else {
                            message = new Message();
                            message.what = 1008;
                            message.obj = url1;
                            android_handler.sendMessage(message);

                            value.put("loadUr", "ok");
                            jsonString = AndroidWebJsonUtil.getadditionalInfoRes(value).toString();

                        }
                    }

                    if (function.equals("vibration")) {

                        String vibrationLong = map1.get("vibrationLong");
                        message = new Message();
                        message.what = 2001;
                        message.obj = vibrationLong;
                        android_handler.sendMessage(message);

                        value.put("vibrationRes", "ok");
                        jsonString = AndroidWebJsonUtil.getadditionalInfoRes(value).toString();

                    }

                    // playSound also replies with the vibrationRes key.
                    if (function.equals("playSound")) {
                        String soundUrl = map1.get("soundUrl");

                        message = new Message();
                        message.what = 2002;
                        message.obj = soundUrl;
                        android_handler.sendMessage(message);

                        value.put("vibrationRes", "ok");
                        jsonString = AndroidWebJsonUtil.getadditionalInfoRes(value).toString();

                    }
                    // The whole request is handed to a new Mmw_HtmlJsResult; its outcome reaches
                    // the page through messages 1050 and 1051.
                    if (function.equals("http") || function.equals("https")) {

                        mmw_HtmlJsResult = new Mmw_HtmlJsResult();
                        mmw_HtmlJsResult.setMmw_HttpResult(mmw_HttpResult);
                        mmw_HtmlJsResult.getHttpRequst(reciveData);
                    }

                    // screenshot and socialSharing forward the raw request so the handler can read
                    // params; their replies come later through synLoad.
                    if (function.equals("screenshot")) {
                        //截屏
                        message = new Message();
                        message.what = 3001;
                        message.obj = reciveData;
                        android_handler.sendMessage(message);
                    }

                    //分享调用
                    if (function.equals("socialSharing")) {
                        //分享
                        message = new Message();
                        message.what = 3003;
                        message.obj = reciveData;
                        android_handler.sendMessage(message);
                    }

                    if (function.equals("scanQrcode")) {
                        //扫描二维码
                        android_handler.sendEmptyMessage(90001);
                    }
                    // Reads params.status and params.background.colorVaule. "show" and "hidden"
                    // map to title messages 3005 and 3006, and other statuses do nothing.
                    if (function.equals("setting")) {
                        JSONObject jsonObject2 = new JSONObject(reciveData);
                        JSONObject comCodeObject2 = jsonObject2.getJSONObject("data");
                        JSONObject params = comCodeObject2.getJSONObject("params");
                        String status = params.getString("status");
                        JSONObject color = params.getJSONObject("background");
                        String colorVaule = color.getString("colorVaule");
                        if ("show".equals(status)) {
                            message = new Message();
                            message.what = 3005;
                            message.obj = colorVaule;
                            android_handler.sendMessage(message);
                        }
                        if ("hidden".equals(status)) {
                            message = new Message();
                            message.what = 3006;
                            message.obj = colorVaule;
                            android_handler.sendMessage(message);
                        }
                    }

                    if (function.equals("loadThirdApp")) {

                        JSONObject jsonObject2 = new JSONObject(reciveData);
                        JSONObject comCodeObject2 = jsonObject2.getJSONObject("data");
                        JSONObject params = comCodeObject2.getJSONObject("params");
                        //获取app名字和包名
                        params.getString("appName");

                        JSONObject pakageName = params.getJSONObject("pakageName");
                        String colorVaule = pakageName.getString("android");
                        // params.pakageName.android names the app to launch. A null launch intent,
                        // such as for an app that isn't installed, is ignored without a reply.
                        Intent intent1 = MmwH5DeviceActivity.this.getPackageManager().getLaunchIntentForPackage(colorVaule);
                        if (intent1 != null) {
                            MmwH5DeviceActivity.this.startActivity(intent1);
                        }

                    }
                    // Unlike the top-level statusBar code, this form carries
                    // params.color.colorVaule and uses messages 3007 and 3008, which also colour
                    // the bar.
                    if (function.equals("statusBar")) {

                        JSONObject jsonObject2 = new JSONObject(reciveData);
                        JSONObject comCodeObject2 = jsonObject2.getJSONObject("data");
                        JSONObject params = comCodeObject2.getJSONObject("params");
                        String status = params.getString("status");
                        JSONObject color = params.getJSONObject("color");
                        String colorVaule = color.getString("colorVaule");
                        if ("show".equals(status)) {
                            //显示状态栏以及状态栏字体设置
                            message = new Message();
                            message.what = 3007;
                            message.obj = colorVaule;
                            android_handler.sendMessage(message);

                        }
                        if ("hidden".equals(status)) {
                            message = new Message();
                            message.what = 3008;
                            message.obj = colorVaule;
                            android_handler.sendMessage(message);

                        }
                    }
                    break;
                case "checkFile"://检查内置插件

                    // A failure while checking counts as complete, so the plugin is only unpacked
                    // when isFileComplete positively reports missing files.
                    boolean b = true;
                    try {
                        JSONObject stringDbSDBean = new JSONObject(reciveData);
                        String data = stringDbSDBean.getString("data");
                        b = AndroidWebJsonUtil.isFileComplete(data, modelId);
                    } catch (Exception e1) {
                        b = true;
                        e1.printStackTrace();
                    }

                    // Unpacks the plugin zip named after nativeH5Url's file name into the model's
                    // html folder and replies true; an unzip error replies false.
                    if (!b) {//插件文件不完整时解压zip
                        try {
                            ZipUtils.unzip(multiCard.getReadPath(StringUtils.getNameByUrl(pluginBean.getNativeH5Url())), MmwFileFormatConsts.mkdirHtml_File(Environment.getExternalStorageDirectory() + "/" + NoFormatConsts.FILE_NAME + "/html", dbModel));
                            jsonString = AndroidWebJsonUtil.fileJson("true");
                        } catch (Exception e) {
                            e.printStackTrace();
                            jsonString = AndroidWebJsonUtil.fileJson("false");
                        }
                    } else {

                        jsonString = AndroidWebJsonUtil.fileJson("true");
                    }
                    break;

                //支付模块
                case "pay":
                    // Needs modelId and payType in the parsed map, adding cuId and puId; missing
                    // keys reply "" with no toast.
                    Map<String, Object> mapvalue = AndroidWebJsonUtil.getPayResult(reciveData);
                    if (mapvalue == null) {
                        ToastUtil.alert(context, getString(R.string.t_h5_device_parse_data_fail));
                        return "";
                    }
                    if (!mapvalue.containsKey("modelId") || !mapvalue.containsKey("payType")) {
                        return "";
                    }
                    mapvalue.put("cuId", sharedPreferencesUtil.getCu().getId());
                    mapvalue.put("puId", dbPu.getId());
                    // The order is sent only when time is present. sign is the MD5 of time + "1.0"
                    // + the body JSON, so time T and body B sign the string "T1.0B". The reply
                    // arrives in httpResult, and message 90004 shows the wait dialog.
                    if (mapvalue.containsKey("time")) {
                        try {

                            JSONObject requestParamsJsonObject = new JSONObject();
                            JSONObject requestHeaderJsonObject = new JSONObject();

                            requestHeaderJsonObject.put("requestTime", mapvalue.get("time"));
                            requestHeaderJsonObject.put("sign", MD5.getMD5(mapvalue.get("time") + "1.0" + AndroidWebJsonUtil.getPay("pay", mapvalue).toString(), "UTF-8"));
                            requestHeaderJsonObject.put("v", "1.0");

                            requestParamsJsonObject.put("head", requestHeaderJsonObject);

                            requestParamsJsonObject.put("body", AndroidWebJsonUtil.getPay("pay", mapvalue));
                            HttpUtils.getInstance().httpPost(application.appUser.getAppConfig().getPostUrl(), requestParamsJsonObject.toString());
                            HttpUtils.getInstance().setHttpCallBack(MmwH5DeviceActivity.this);
                            android_handler.sendEmptyMessage(90004);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                //红外
                case "infrared":

                    // code is the function name, map_infrared holds its params and upLoadParams
                    // holds the raw params text. Empty code or null params return "".
                    String code_infrared = AndroidWebJsonUtil.getFuntion(reciveData);
                    Map<String, String> map_infrared = AndroidWebJsonUtil.getFuntionParmas(reciveData);
                    String upLoadParams = AndroidWebJsonUtil.getParmas(reciveData);

                    if (TextUtils.isEmpty(code_infrared)) {
                        return "";
                    }

                    if (map_infrared == null) {
                        return "";
                    }


                    //设置接口回调对象
                    IRequestResultImpl iRequestResult = new IRequestResultImpl();
                    // The request result carries this function name; onSuccess and onFail in
                    // mInfraRedCallBack branch on the code they receive to build the page reply.
                    iRequestResult.setCode(code_infrared);
                    iRequestResult.setInfraRedCallBack(mInfraRedCallBack);
                    KookongSDKManager.getInstance().setIRequestResult(iRequestResult);

                    //获取品牌列表
                    if (code_infrared.equals("getInfraredBrandList")) {
                        // List queries only start the SDK call when their ids are present. Ids are
                        // parsed with Integer.parseInt, which throws on non-numeric text.
                        if (map_infrared.containsKey("categoryId")) {
                            KookongSDKManager.getInstance().getInfraredBrandList(Integer.parseInt(map_infrared.get("categoryId")));
                        }
                    }

                    if (code_infrared.equals("getInfraredRemoteList")) {
                        if (map_infrared.containsKey("categoryId") && map_infrared.containsKey("brandId")) {
                            KookongSDKManager.getInstance().getInfraredRemoteList(Integer.parseInt(map_infrared.get("categoryId")), Integer.parseInt(map_infrared.get("brandId")));
                        }
                    }

                    if (code_infrared.equals("matchingRemoteControl")) {
                        if (map_infrared.containsKey("categoryId") && map_infrared.containsKey("remoteId")) {
                            KookongSDKManager.getInstance().matchingRemoteControl(Integer.parseInt(map_infrared.get("categoryId")), map_infrared.get("remoteId"));
                        }
                    }

                    if (code_infrared.equals("addRemoteControl")) {
                        if (map_infrared.containsKey("remoteId") && map_infrared.containsKey("categoryId")) {
                            // Remembered so the addRemoteControl success callback can cache the
                            // downloaded code list under categoryId + remoteId.
                            categoryId = map_infrared.get("categoryId");
                            remoteId = map_infrared.get("remoteId");
                            KookongSDKManager.getInstance().getCommenIRDataById(map_infrared.get("remoteId"), Integer.parseInt(map_infrared.get("categoryId")));
                        }
                    }

                    if (code_infrared.equals("getGroupAndCodeAirConditioningStatus")) {

                        // currentPuId switches subPuId for later calls. matchIrCode reads the test
                        // state, and any other or missing type reads the saved state; the reply
                        // goes out through synLoad and the bridge returns "".
                        if (map_infrared.containsKey("currentPuId")) {
                            subPuId = map_infrared.get("currentPuId");
                        }
                        if (map_infrared.containsKey("getIrCodeStateType")) {
                            if (map_infrared.get("getIrCodeStateType").equals("matchIrCode")) {
                                synLoad(AndroidWebJsonUtil.getGroupAndCodeAirConditioningStatusRes(KookongSDKManager.getInstance().getTestInfraRedState(subPuId)));
                            } else {
                                synLoad(AndroidWebJsonUtil.getGroupAndCodeAirConditioningStatusRes(KookongSDKManager.getInstance().getInfraRedState(subPuId)));
                            }
                        } else {
                            synLoad(AndroidWebJsonUtil.getGroupAndCodeAirConditioningStatusRes(KookongSDKManager.getInstance().getInfraRedState(subPuId)));
                        }

                    }

                    if (code_infrared.equals("saveGroupAndCodeAirConditioningStatus")) {
                        // Saves the state for currentPuId when given and always replies
                        // saveInfraredJson synchronously.
                        if (map_infrared.containsKey("currentPuId")) {
                            subPuId = map_infrared.get("currentPuId");
                            KookongSDKManager.getInstance().saveIrState(map_infrared.get("currentPuId"));
                        }
                        return AndroidWebJsonUtil.saveInfraredJson();
                    }

                    if (code_infrared.equals("remoteControlPanel")) {
                        if (map_infrared.containsKey("remoteId") && map_infrared.containsKey("categoryId")) {

                            // Looks for a cached code list under category + remote, such as "5"
                            // and "1234" giving "51234". A miss or null list triggers a download
                            // whose callback builds the panel.
                            String irdata = sharedPreferencesUtil.getInfrared(map_infrared.get("categoryId") + map_infrared.get("remoteId"));
                            if (TextUtils.isEmpty(irdata)) {
                                KookongSDKManager.getInstance().getCommenIRDataById(map_infrared.get("remoteId"), Integer.parseInt(map_infrared.get("categoryId")));
                                return "";
                            }

                            List<IrData> irDatas = (List<IrData>) JsonUtils.jsonToList(irdata,
                                    new TypeToken<List<IrData>>() {
                                    }.getType());
                            if (irDatas == null) {
                                KookongSDKManager.getInstance().getCommenIRDataById(map_infrared.get("remoteId"), Integer.parseInt(map_infrared.get("categoryId")));
                            } else {
                                // A cached hit initialises the SDK with the first IrData for
                                // subPuId and sends the panel reply immediately.
                                IrData irData = irDatas.get(0);
                                if (irData != null) {
                                    KookongSDKManager.getInstance().initIRData(subPuId, irData);
                                    synLoad(AndroidWebJsonUtil.remoteControlPanelJson(irDatas, true));
                                } else {
                                    KookongSDKManager.getInstance().getCommenIRDataById(map_infrared.get("remoteId"), Integer.parseInt(map_infrared.get("categoryId")));
                                }

                            }
                        }
                    }

                    if (code_infrared.equals("infraredDecode")) {
                        if (map_infrared.containsKey("remoteId") && map_infrared.containsKey("categoryId")) {

                            String ids = "";
                            // This local remoteId is separate from the field used for caching.
                            String remoteId = map_infrared.get("remoteId");
                            if (map_infrared.containsKey("setTemperature")) {
                                ids = map_infrared.get("setTemperature").toString();
                            }
                            String puId = "";
                            if (map_infrared.containsKey("currentPuId")) {
                                puId = map_infrared.get("currentPuId");
                            }
                            // setTemperature and currentPuId are optional and default to "". The
                            // decoded pattern is also sent to the device as an infrared frame when
                            // it parses into an int array.
                            String irDecode = KookongSDKManager.getInstance().getACIRPattern(puId, remoteId, map_infrared.get("controlButtons"), ids);

                            //串码
                            if (!TextUtils.isEmpty(irDecode)) {
                                int[] sArray = MmwParseUartUtils.stringToIntArray(irDecode);
                                if (sArray != null) {
                                    mPresenter.send(dbPu, MmwParseUartUtils.doInfraredLinkBindMake(sArray));
                                }

                            }
                            // With no currentPuId the reply reports the test state; otherwise it
                            // reports the saved state. Both are read for subPuId.
                            if (TextUtils.isEmpty(puId)) {
                                return AndroidWebJsonUtil.infraredDecodeJson(irDecode, map_infrared, KookongSDKManager.getInstance().getTestInfraRedState(subPuId));
                            } else {
                                return AndroidWebJsonUtil.infraredDecodeJson(irDecode, map_infrared, KookongSDKManager.getInstance().getInfraRedState(subPuId));
                            }

                        }
                    }


                    //获取空调状态
                    if (code_infrared.equals("acState")) {
                        // Reads stored air-conditioner state keyed by this device's id, with ""
                        // when nothing is stored.
                        String result = DataStoreUtil.i().getString(dbPu.getId(), "");
                        return AndroidWebJsonUtil.getAcStateResultJson(result);
                    }
                    //根据地区获取areaId
                    if (code_infrared.equals("getInfraredAreaId")) {
                        // All three region names are required; the area id arrives through
                        // onSuccess, and the bridge replies "".
                        if (map_infrared.containsKey("province") && map_infrared.containsKey("city") && map_infrared.containsKey("district")) {
                            KookongSDKManager.getInstance().getInfraredAreaId(map_infrared.get("province").toString(), map_infrared.get("city").toString(), map_infrared.get("district").toString());
                        }
                        return "";
                    }

                    //根据地区ID 获取运营商列表
                    if (code_infrared.equals("getInfraredBoxOperatorList")) {
                        // Needs a numeric areaId; the operator list arrives through onSuccess.
                        if (map_infrared.containsKey("areaId")) {
                            KookongSDKManager.getInstance().getInfraredBoxOperatorList(Integer.parseInt(map_infrared.get("areaId")));
                        }
                        return "";
                    }

                    //获取地区下的品牌列表
                    if (code_infrared.equals("getInfraredBoxRemoteList")) {
                        // categoryId must be present, although only spId and areaId are passed to
                        // the SDK.
                        if (map_infrared.containsKey("categoryId") && map_infrared.containsKey("spId") && map_infrared.containsKey("areaId")) {
                            KookongSDKManager.getInstance().getInfraredBoxRemoteList(Integer.parseInt(map_infrared.get("spId")), Integer.parseInt(map_infrared.get("areaId")));
                        }
                        return "";
                    }


                    //获取运营商下的机顶盒列表
                    if (code_infrared.equals("getInfraredBoxStbList")) {
                        // areaId and spId are stored in the categoryId and remoteId fields.
                        if (map_infrared.containsKey("spId") && map_infrared.containsKey("areaId")) {
                            categoryId = map_infrared.get("areaId");
                            remoteId = map_infrared.get("spId");
                            KookongSDKManager.getInstance().getInfraredBoxStbList(Integer.parseInt(map_infrared.get("spId")));
                        }
                        return "";
                    }

                    //获取关键字机顶盒列表
                    if (code_infrared.equals("getInfraredBoxKeyWordStbList")) {
                        if (map_infrared.containsKey("keyword") && map_infrared.containsKey("areaId")) {
                            KookongSDKManager.getInstance().getInfraredBoxKeyWordStbList(map_infrared.get("keyword"), Integer.parseInt(map_infrared.get("areaId")));
                        }
                        return "";
                    }

                    // The raw params text is passed to the SDK with listener, which uploads the
                    // result through the presenter; the page's reply comes from systemCommonRes.
                    if (code_infrared.equals("upLoadInfraredCode")) {
                        if (!TextUtils.isEmpty(upLoadParams)) {
                            KookongSDKManager.getInstance().getInfraredAcCode(upLoadParams, listener);
                        }
                    }
                    break;
                case "airFruit":
                    // The receiver is set before each request so the result reaches airOnReceiver.
                    AirManager.getInstance().setAirDataiReceiver(MmwH5DeviceActivity.this);
                    AirManager.getInstance().controlAirFrult(reciveData);
                    break;
                case "thirdShare"://分享到第三方平台
                    // The share popup is built on the main thread; its outcome is only toasted
                    // through umShareStateListener.
                    android_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            SharePopWindow mSharePopWindow = new SharePopWindow(context, reciveData, true);
                            mSharePopWindow.setUmShareListener(umShareStateListener);
                            mSharePopWindow.showPopwindow();
                        }
                    });
                    break;
            }
            return jsonString;
        }

        /**
         * This method has no JavascriptInterface annotation and always returns "".
         */
        public String receiveThirdPlatform(String reciveData) {
            return "";
        }

    }

    /**
     * Shows the popup share outcome message as a toast and sends nothing to the page.
     */
    UMShareStateListener umShareStateListener = new UMShareStateListener() {
        @Override
        public void shareState(int stateCode, String stateMessage, String platformName) {
            ToastUtil.alert(context, stateMessage);
        }
    };

    //红外回调数据处理
    IInfraRedCallBack mInfraRedCallBack = new IInfraRedCallBack() {
        // Routes SDK successes by the function name set in the bridge. Most branches check the
        // result type before casting and reply through synLoad with success set to true.
        @Override
        public void onSuccess(String code, String message, Object obj) {
            Log.e("error", obj.toString());

            //获取品牌列表回调
            if (code.equals("getInfraredBrandList")) {
                if (obj instanceof BrandList) {
                    synLoad(AndroidWebJsonUtil.getInfraredBrandListJson(((BrandList) obj).brandList, true));
                }
            }
            //获取红外遥控列表
            if (code.equals("getInfraredRemoteList")) {
                if (obj instanceof RemoteList) {
                    synLoad(AndroidWebJsonUtil.getInfraredRemoteListJson(((RemoteList) obj).rids, true));

                }
            }

            //匹配码库
            if (code.equals("matchingRemoteControl")) {
                // The first entry of the matched list initialises the SDK for matching, and the
                // whole list is sent to the page.
                KookongSDKManager.getInstance().initMachIrData(((IrDataList) obj).getIrDataList().get(0));
                synLoad(AndroidWebJsonUtil.matchingRemoteControlJson(((IrDataList) obj).getIrDataList(), true));
            }

            //下载码库
            if (code.equals("addRemoteControl")) {
                // Caches the full list as JSON under categoryId + remoteId so remoteControlPanel
                // can rebuild the panel without downloading. The first entry initialises the SDK
                // for subPuId.
                if (obj instanceof IrDataList) {
                    List<IrData> irDatas = ((IrDataList) obj).getIrDataList();
                    if (irDatas == null) {
                        ToastUtil.alert(context, "获取数据为空");
                        return;
                    }
                    sharedPreferencesUtil.saveInfrared(categoryId + remoteId, (new Gson().toJson(irDatas)));
                    KookongSDKManager.getInstance().initIRData(subPuId, irDatas.get(0));
                    synLoad(AndroidWebJsonUtil.addRemoteControlJson(irDatas, true));
                }
            }


            //根据地区名
            if (code.equals("getInfraredAreaId")) {
                if (obj instanceof Integer) {

                    synLoad(AndroidWebJsonUtil.getInfraredAreaIdControlJson((Integer) obj, true));

                }
            }

            //获取运营商列表
            if (code.equals("getInfraredBoxOperatorList")) {
                if (obj instanceof SpList) {
                    synLoad(AndroidWebJsonUtil.getInfraredBoxOperatorList((SpList) obj, true));

                }
            }

            //获取地区下的品牌列表
            if (code.equals("getInfraredBoxRemoteList")) {
                if (obj instanceof RemoteList) {
                    synLoad(AndroidWebJsonUtil.getInfraredBoxRemoteList(((RemoteList) obj).rids, true));
                }
            }
            //获取关键字机顶盒列表
            if (code.equals("getInfraredBoxKeyWordStbList")) {
                if (obj instanceof StbList) {
                    synLoad(AndroidWebJsonUtil.getInfraredBoxKeyWordStbList(((StbList) obj), true));
                }
            }

            //获取运营商下的机顶盒列表
            if (code.equals("getInfraredBoxStbList")) {
                if (obj instanceof StbList) {
                    synLoad(AndroidWebJsonUtil.getInfraredBoxStbList(((StbList) obj), true));
                }
            }

            //控制按键面板
            if (code.equals("remoteControlPanel")) {
                // Download started by a remoteControlPanel cache miss; the first entry initialises
                // the SDK and the list goes to the page.
                if (obj instanceof IrDataList) {
                    KookongSDKManager.getInstance().initIRData(subPuId, ((IrDataList) obj).getIrDataList().get(0));
                    synLoad(AndroidWebJsonUtil.remoteControlPanelJson(((IrDataList) obj).getIrDataList(), true));

                }
            }

            if (code.equals("infraredDecode")) {
                // Closes any progress dialog and initialises the SDK with the first returned
                // entry; nothing is sent to the page.
                dissMessDialog();
                if (obj instanceof IrDataList) {
                    List<IrData> irDatas = ((IrDataList) obj).getIrDataList();
                    KookongSDKManager.getInstance().initIRData(subPuId, irDatas.get(0));
                }
            }
        }

        @Override
        public void onFail(String code, Integer errorCode, String message) {
            String error_message = "";
            // Codes -3 and -2 get fixed messages for the remote-count limit and the licensed
            // device quota. Any other code passes the SDK's message through, and every failure is
            // sent as infrared error JSON.
            if (errorCode == -3) {
                error_message = "下载的遥控器超过了套数限制";
            } else if (errorCode == -2) {
                error_message = "设备总数超过了授权的额度";
            } else {
                error_message = message;
            }
            synLoad(AndroidWebJsonUtil.getInfraredErrorJson(code, errorCode + "", error_message));
        }
    };

    /**
     * Only characteristic-change notifications are handled; connect, discovery and write callbacks
     * do nothing.
     */
    IBluetoothCallBack mIBluetoothCallBack = new IBluetoothCallBack() {
        @Override
        public void onGattConnect(String address, boolean connect) {

        }

        @Override
        public void onDiscoverGattService(boolean discoverSuccess) {

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            try {
                // Each notification becomes lowercase hex with spaces removed. A chunk starting
                // with "f2f2" clears the buffer before it is appended, so the buffer holds data
                // from the last such chunk onward.
                String receiveData = MmwParseUartUtils.bytesToHexString(characteristic.getValue()).replace(" ", "").toLowerCase();
                if (receiveData.startsWith("f2f2")) {
                    mBuffer.setLength(0); //清空数据
                }
                mBuffer.append(receiveData);
                receiveData = mBuffer.toString();
                // Chunks "f2f201" then "0203" give "f2f2010203". When packageIsOk accepts the
                // joined string it goes to the page as uart data of type "0". The buffer is left
                // as it is until the next "f2f2" chunk.
                if (AndroidWebJsonUtil.packageIsOk(receiveData)) {
                    String json = AndroidWebJsonUtil.getNotifyUartData(dbPu.getId(), receiveData, "0").toString();
                    synLoad(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }
    };
}
