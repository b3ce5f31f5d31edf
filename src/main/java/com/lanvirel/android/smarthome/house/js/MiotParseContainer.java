/*
 * Parses JSON messages from web pages into a Container and a ContainerData, then classifies them
 * against the string constants listed here. Callers share one instance through getInstance and
 * call parseContainer first; after that they read getType, getContainer or getContainerDataCode.
 * parseThirdShare then decodes the data of the last parsed message into a ThirdShare with a shared
 * Gson. The parsed objects sit in public fields, so the results of one parse stay visible until a
 * later parse replaces them.
 */
package com.lanvirel.android.smarthome.house.js;

import com.google.gson.Gson;
import com.lanvirel.android.smarthome.house.js.data.ThirdShare;

import org.json.JSONObject;

/**
 * 功能：js协议消息
 */

public class MiotParseContainer {

    //基础服务
    public static final String HOME_JS_BASE_SERVICE = "baseService";
    public static final String HOME_JS_BASE_LOADING_PLUGIN = "loadPlugin";
    public static final String HOME_JS_BASE_UPDATE_BASE_FRAME_WORK = "updateBaseFramework";
    public static final String HOME_JS_BASE_OPEN_UPDATE_HTML = "openUpdateHtml";
    public static final String HOME_JS_BASE_INIT = "init";
    public static final String HOME_JS_BASE_REGISTER_PAGE = "registerPage";
    public static final String HOME_JS_BASE_SEND_UARTDATA ="sendUartdata";
    public static final String HOME_JS_BASE_SEND_CAMERA = "getIPCSnapshot";//JS获取IPC 的截图
    public static final String HOME_JS_BASE_CAMERA_PLAY = "playIPC";//JS调转视频
    public static final String HOME_JS_BASE_CAMERA_STATE = "getIPCState";//JS获取IPC 的状态
    public static final String HOME_JS_BASE_CAMERA_DELETE = "delIPC";//刪除或者恢復IPC
    public static final String HOME_JS_BASE_THIRDSHARE = "thirdShare";
    public static final String HOME_JS_BASE_LOGGER = "logger";
    public static final String HOME_JS_BASE_SENDLOGOUT = "sendLogout";
    public static final String HOME_JS_LOADSCENEImage = "loadSceneImage";
    public static final String HOME_JS_CURRENT_PU_STATE = "setAnalyticalDeviceInfo";
    public static final String HOME_JS_UPDATEPWD = "updatePwd";
    public static final String HOME_JS_SESSIONTIMEOUT = "sessionTimeOut";
    public static final String HOME_JS_BASE_CHANGELANG = "changeLang";
    public static final String HOME_JS_TOAST = "toast";

    public static final String HOME_JS_PHOTO_ALBUM = "photoAlbum";
    public static final String HOME_JS_TAKINGPICTURES = "takingPictures";
    public static final String HOME_JS_SCANQRCODE = "scanQRCode";
    public static final String HOME_JS_FIRSTCONFIG = "firstConfig";

    //当前设备状态
    public static final String HOME_JS_TITLESTATE = "titleState";

    public static final String HOME_JS_GETALLOWPUSHMSG = "getAllowPushMsg";//获取APP是否开启消息通知
    public static final String HOME_JS_ALLOWPUSHMSG = "allowPushMsg";//APP设置广播接受方式

    //支付消息
    public static final String HOME_JS_BUY = "buy";

    /**
     * 小外设消息处理
     */
    //小外设数据return缓存
    public static final String HOME_JS_VSP_SEND_UARTDATA = "cuToCu";
    //VSPDBS处理返回
    public static final String HOME_JS_VSP = "vsp";
    //VsP DB回调
    public static final String HOME_JS_DB = "db";
    //业务消息
    public static final String HOME_JS_BUZ = "buz";

    /**
     * 第三方服务消息处理
     */
    //消息传递
    public static final String HOME_JS_THIRDPARTYSERVICE = "thirdPartyService";
    public static final String HOME_JS_THIRDSHARE = "operatingConfig";
    //加载第三方网页
    public static final String HOME_JS_THIRD_LOAD_URL = "loadHttpUrl";
    //打开第三方
    public static final String HOME_JS_THIRD_LOAD_THIRDAPP = "loadThirdApp";
    //获取地理位置
    public static final String HOME_JS_THIRD_LOCATION = "location";
    /**
     * 第三方url 收尾
     */
    public static final String HOME_JS_FINISHTHIRDURL = "finishThirdUrl";

    //mcp数据
    public static final String HOME_JS_SEND_BATCH_UARTDATA = "sendBatchUartData";

    //获取室外空气指数
    public static final String HOME_JS_GETOUTDOORAIRINDEX = "getOutdoorAirIndex";
    private static Gson gson = null;

    static {
        gson = new Gson();
    }

    private static MiotParseContainer instance = null;
    private String data = "";
    /**
     * Replaced only when a message carries container, seq and containerData; otherwise the value
     * from an earlier parse stays.
     */
    public Container container = null;
    /**
     * Replaced only when the parsed containerData has a non-null code; otherwise the earlier value
     * stays.
     */
    public ContainerData containerData = null;
    public ThirdShare thirdShare = null;

    public static synchronized MiotParseContainer getInstance() {
        if (instance == null) {
            synchronized (MiotParseContainer.class) {
                if (instance == null) {
                    instance = new MiotParseContainer();
                }
            }
        }
        return instance;
    }


    /**
     * 解析协议数据
     *
     * @param data
     */
    public void parseContainer(String data) throws Exception {
        this.data = data;
        // Null input throws before any parsing; malformed text makes the JSONObject constructor
        // throw JSONException.
        if (data == null) {
            throw new Exception("data is null");
        }
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject == null) {
            throw new Exception("json is error");
        }
        //解析页面传递过来的container对象
        if (!jsonObject.isNull("container") && !jsonObject.isNull("seq")
                && !jsonObject.isNull("containerData")) {
            // isNull is true for both absent keys and JSON null, so all three keys must be present
            // with real values.
            container = new Container();
            container.setContainer(jsonObject.getString("container"));
            container.setContainerData(jsonObject.getString("containerData"));
            container.setSqe(jsonObject.getString("seq"));
        }
        // containerData is read even when the check above failed, so a message without it throws
        // JSONException here. Its value may be a JSON object, which getString turns into JSON
        // text, or a string holding such text.
        JSONObject containerDataJson = new JSONObject(jsonObject.getString("containerData"));
        //解析containerData对象
        if (!containerDataJson.isNull("code")) {
            containerData = new ContainerData();
            containerData.setCode(containerDataJson.getString("code"));
            //当保存有数据
            if (!containerDataJson.isNull("data")) {
                // The data is kept as text; an object value becomes its JSON text through
                // getString.
                containerData.setData(containerDataJson.getString("data"));
            }
        }
    }

    //获取container节点数据
    public String getContainer() {
        // Returns an empty string before any successful parse, so callers can compare without a
        // null check.
        return container != null ? container.getContainer() : "";
    }

    //获取containerData节点code
    public String getContainerDataCode() {
        return containerData != null ? containerData.getCode() : "";
    }


    //获取消息类型
    public String getType() {
        // The container name wins only for buz and db. For example, container db gives db, while
        // container vsp with code loadPlugin gives loadPlugin.
        if (getContainer().equals(HOME_JS_BUZ) || getContainer().equals(HOME_JS_DB)) {
            return getContainer();
        }
        return getContainerDataCode();
    }

    /**
     * 解析第三方平台数据
     */
    public void parseThirdShare() throws Exception {
        // Works on the containerData left by the last parseContainer. Its data must be JSON with
        // content and shareType, or a JSONException is thrown.
        if (containerData != null) {
            JSONObject jsonObject = new JSONObject(containerData.getData());
            if (jsonObject != null) {
                // content is read as text and mapped by Gson; shareType is not part of that
                // mapping and is set separately afterwards.
                thirdShare = gson.fromJson(jsonObject.getString("content"), ThirdShare.class);
                if (thirdShare!=null)thirdShare.setShareType(jsonObject.getString("shareType"));
            }
        }
    }

}
