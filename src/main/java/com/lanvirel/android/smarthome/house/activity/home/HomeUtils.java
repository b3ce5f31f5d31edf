/*
 * Parses the JSON messages exchanged with the web page and with the platform into enum codes, maps
 * and model objects, and builds request strings. getFrameJsJsonResult reads a message's container
 * and its containerData code and picks a HomeJsResultCode. It leaves seq, container and methodName
 * in public static fields, where they stay until the next parse or until clean resets them. The
 * platform-reply helpers expect a top-level body string whose resultCode must be "1" before its
 * data string is read; the page-message helpers read containerData and then data. Most helpers
 * catch parse failures and return an empty map, an empty string, null or a partly filled object.
 * isFastClick keeps the last call time in a static field.
 */
package com.lanvirel.android.smarthome.house.activity.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanvirel.android.smarthome.house.com.miot.orm.DbModel;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.entity.CommonBean;
import com.lanvirel.android.smarthome.house.util.AppSystemUtils;
import com.lanvirel.android.smarthome.house.util.JsonUtils;
import com.lanvirel.android.webservice.lib.WebserviceBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeUtils {
	// 首页js方法
	private static final String HOME_JS_VSP = "vsp"; // vsp
	private static final String HOME_JS_FIRSTCONFIG = "firstConfig"; //firstConfig
	private static final String HOME_JS_DB = "db"; // db
	private static final String HOME_JS_BUZ = "buz"; //buz 
	private static final String HOME_JS_BASE_SERVICE = "baseService"; // baseService

	private static final String HOME_JS_THIRDPARTYSERVICE = "thirdPartyService"; // thirdPartyService
	
	public static final int HOME_FIRST_CONFIG = 1101; // 第一次配置
	
	private static final String HOME_JS_VSP_SEND_UARTDATA = "cuToCu";
	
	/**
	 * Filled as a side effect of getFrameJsJsonResult and reset by clean; being static, they hold
	 * only the last parsed message and are shared by all callers.
	 */
	public static String methodName="";
	public static String seq="";
	public static String container="";
	
	
	// baseservice
	private static final String HOME_JS_BASE_SERVICE_SEND_UARTDATA = "sendUartdata";  //透传消息
	
	/**
	 * Codes compared with containerData's code when the container is baseService.
	 */
	private static final String HOME_JS_BASE_CHANGELANG = "changeLang"; //更改多语言包
	private static final String HOME_JS_BASE_LOGGER = "logger"; //输出logger
	private static final String HOME_JS_BASE_SENDLOGOUT = "sendLogout"; // 下线
	private static final String HOME_JS_BASE_INIT = "init"; // 初始化
	private static final String HOME_JS_BASE_LOADING_PLUGIN = "loadPlugin"; // 加载插件
	private static final String HOME_JS_BASE_SEND_CAMERA = "getIPCSnapshot";//摄像头 
	private static final String HOME_JS_BASE_CAMERA_STATE = "getIPCState";//摄像头  
	private static final String HOME_JS_BASE_CAMERA_PLAY = "playIPC";//摄像头  
	private static final String HOME_JS_BASE_CAMERA_DELETE = "delIPC";//摄像头 
	private static final String HOME_JS_BASE_REGISTER_PAGE = "registerPage"; // 注册页面
	/**
	 * 将js消息转换为结果码
	 * 
	 * @param result
	 * @return
	 */
	@NonNull
	public static HomeJsResultCode getFrameJsJsonResult(String result) {
		// The same text is parsed twice: CommonBean gives seq and container, and WebserviceBean
		// gives the containerData code used for dispatch. Gson returns null for empty input, which
		// maps to MMW_ERROR.
		Gson gson = new Gson();
		CommonBean common = gson.fromJson(result, CommonBean.class);
		if (common == null) {
			return HomeJsResultCode.MMW_ERROR;
		}
		WebserviceBean costItem = gson.fromJson(result, WebserviceBean.class);
		if (costItem == null) {
			return HomeJsResultCode.MMW_ERROR;
		}
		
		// Failures here are ignored, so a message without containerData data leaves methodName
		// holding the value from the previous message.
		try {
			seq = common.getSeq();  
			methodName = costItem.getContainerData().getData().getMethodName();  

		} catch (Exception e) {
		} 
		container = common.getContainer();
		
		// A vsp message whose code is neither sendUartdata nor cuToCu matches no later container
		// either and ends as MMW_ERROR.
		if (container.equals(HOME_JS_VSP)) {
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_SERVICE_SEND_UARTDATA)) {
				return HomeJsResultCode.MMW_VSP_SEND_UARTDATA;
			}else if (costItem.getContainerData().getCode()
					.equals(HOME_JS_VSP_SEND_UARTDATA)) {
				return HomeJsResultCode.MMW_VSP_SEND_CUTOCU;
			}
		}
			
		if (container.equals(HOME_JS_BUZ)) {   
			methodName = costItem.getContainerData().getData().getMethodName(); 
			return HomeJsResultCode.MMW_BUZ;
		}
		
		if (container.equals(HOME_JS_DB)) {
			return HomeJsResultCode.MMW_DB;
		}
		
		// Checked at container level; a firstConfig code under baseService reaches the same result
		// through the branch below.
		if (container.equals(HOME_JS_FIRSTCONFIG)) {
			return HomeJsResultCode.MMW_FIRST_CONFIG;
		}
		
		// Codes are tried in order and the first match wins; any other code, for example "foo",
		// gives MMW_BASE_SERVICE_REFRESHPAGE.
		if (container.equals(HOME_JS_BASE_SERVICE)) {
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_INIT)) {
				return HomeJsResultCode.MMW_INIT;
			}
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_LOGGER)) {
				return HomeJsResultCode.MMW_LOG;
			}
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_SENDLOGOUT)) {
				return HomeJsResultCode.MMW_VSP_CU_LOAGOUT;
			}
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_CHANGELANG)) {
				return HomeJsResultCode.MMW_CHANGELANE;
			}
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_FIRSTCONFIG)) {
				return HomeJsResultCode.MMW_FIRST_CONFIG;
			}
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_LOADING_PLUGIN)) {
				return HomeJsResultCode.MMW_BASE_LOAD_PLUGIN;
			}
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_SEND_CAMERA)) {
				return HomeJsResultCode.MMW_CAMERA;
			}
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_CAMERA_PLAY)) {
				return HomeJsResultCode.MMW_CAMERA_PLAY;
			}
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_CAMERA_STATE)) {
				return HomeJsResultCode.MMW_CAMERA_STATE;
			}
			
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_BASE_CAMERA_DELETE)) {
				return HomeJsResultCode.MMW_CAMERA_DELETE;
			}
			// This check reads the code from the CommonBean parse, not from WebserviceBean as the
			// checks above do.
			if (common.getContainerData().getCode()
					.equals(HOME_JS_BASE_REGISTER_PAGE)) {
				return HomeJsResultCode.MMW_REGISTER_PAGE;
			}
			return HomeJsResultCode.MMW_BASE_SERVICE_REFRESHPAGE;
		}
		
		// loadThirdApp and location get their own codes; any other code under this container gives
		// the generic MMW_THIRD_PARTY_SERVICE.
		if (container.equals(HOME_JS_THIRDPARTYSERVICE)) {
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_THIRD_LOAD_THIRDAPP)) {
				return HomeJsResultCode.MMW_THIRD_LOADAPP; 
			}
			if (costItem.getContainerData().getCode()
					.equals(HOME_JS_THIRD_LOCATION)) {
				return HomeJsResultCode.MMW_THIRD_LOCATIN;
			}
			return HomeJsResultCode.MMW_THIRD_PARTY_SERVICE;
		} 
		
		
		
		
		// Reached for unknown containers and for vsp messages with an unmatched code.
		return HomeJsResultCode.MMW_ERROR;
	}
	
	/**
	 * Resets the three static fields filled by getFrameJsJsonResult, so values from an earlier
	 * message are not read again.
	 */
	public static void clean(){
		methodName="";
		seq="";
		container="";
	}
	
	private static final String HOME_JS_ADDITIONALINFO = "additionalInfo";
	// 首页js方法
	private static final String HOME_JS_THIRD_LOAD_THIRDAPP = "loadThirdApp";
	private static final String HOME_JS_THIRD_LOCATION = "location";
	/**
	 * 查询ModelInfo
	 * 
	 * @param result
	 * @return
	 */
	public static DbModel dbModelInfo(String result) {
		// Returns a DbModel only when body.resultCode is "1" and modelName, modelId, mCode,
		// plugin, pluginMode and pluginRes are all present. A missing required field, another code
		// or bad JSON gives null.
		DbModel DbModel = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String body = jsonObject.getString("body");
			jsonObject = new JSONObject(body);
			String resultCode = jsonObject.getString("resultCode");
			
			if(resultCode.equals("1")){
			String data = jsonObject.getString("data");
			jsonObject = new JSONObject(data);
			jsonObject = jsonObject.getJSONObject("modelInfo");
			
			DbModel = new DbModel();
		
			
			DbModel.setModelName(jsonObject.getString("modelName"));
			// modelId fills both id and modelId on the model.
			DbModel.setId(jsonObject.getString("modelId")); 
			DbModel.setmCode(jsonObject.getString("mCode")); 
			// firstConfigUrl and categoryId are optional and stay unset when absent.
			if(jsonObject.has("firstConfigUrl")){
			DbModel.setFirstConfigUrl(jsonObject.getString("firstConfigUrl"));
			}
			if(jsonObject.has("categoryId")){
			DbModel.setCategoryId(jsonObject.getString("categoryId"));
			}
			DbModel.setModelId(jsonObject.getString("modelId"));
			DbModel.setPlugin(jsonObject.getString("plugin"));
			DbModel.setPluginMode(jsonObject.getString("pluginMode"));
			DbModel.setPluginRes(jsonObject.getString("pluginRes")); 
			
			return DbModel;
			}
		} catch (Exception e) { 
		}
		return null;
	}
	
	@NonNull 
	public static Map<String, Object> getDebug(String result) {
		// level and msg are put only after both are read, so the map holds both entries or
		// neither; any parse failure gives an empty map.
		String level;
		String msg;
		Map<String, Object> map =  new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(result); 
			JSONObject containerData = new JSONObject(jsonObject.getString("containerData"));
			JSONObject data = new JSONObject(containerData.getString("data"));
			level = data.getString("level");
			msg = data.getString("msg"); 
			map.put("level",level ); 
			map.put("msg",msg ); 
		} catch (Exception e) {  
		}
		
		return map; 
	}
	
	/**
	 * Returns envHttpsUrl from body.data when resultCode is "1"; an absent or JSON-null value,
	 * another code or bad JSON each give an empty string.
	 */
	public static String pmUrl(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result); 
			String body = jsonObject.getString("body");
			jsonObject = new JSONObject(body);
			String resultCode = jsonObject.getString("resultCode");
			
			if(resultCode.equals("1")){
				String data = jsonObject.getString("data");
				jsonObject = new JSONObject(data);
				if(!jsonObject.isNull("envHttpsUrl")){ 
					return jsonObject.getString("envHttpsUrl"); 
				}
			} 
		} catch (Exception e) {  
		} 
		return ""; 
	}
	
	/**
	 * Same path as pmUrl, reading uploadUserImgHttpsUrl instead.
	 */
	public static String uploadUserImgUrl(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result); 
			String body = jsonObject.getString("body");
			jsonObject = new JSONObject(body);
			String resultCode = jsonObject.getString("resultCode");
			
			if(resultCode.equals("1")){
				String data = jsonObject.getString("data");
				jsonObject = new JSONObject(data);
				if(!jsonObject.isNull("uploadUserImgHttpsUrl")){ 
					return jsonObject.getString("uploadUserImgHttpsUrl"); 
				}
			} 
		} catch (Exception e) {  
		} 
		return ""; 
	}
	
	/**
	 * The argument is used as the head command code and the body is null; if JsonUtils throws, the
	 * error is printed and an empty string returned.
	 */
	public static String getStringList(String modelId) {
		Map<String, Object> head=new HashMap<String, Object>();
		head.put("code", modelId);
		head.put("accessKey","");
		head.put("accessToken", "");

		String msg = "";
		try {
			msg = JsonUtils.json(head, null);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * The head carries the command code, empty credentials, the app version code and a fixed
	 * appId; the body carries modelId and cuId. A serialization failure gives an empty string.
	 */
	public static String getStringModelInfo(String code,String modelId,String cuId) {
		Map<String, Object> body=new HashMap<String, Object>();
		Map<String, Object> head=new HashMap<String, Object>();
		head.put("code", code);
		head.put("accessKey","");
		head.put("accessToken", "");
		head.put("appVersion",  AppSystemUtils.getVersionCode());
		head.put("appId", "mmw-qw");
		body.put("modelId", modelId);
		body.put("cuId", cuId);
 
		
		String msg = "";
		try {
			msg = JsonUtils.json(head, body);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * Always returns a device object; its fields stay unset when body.resultCode is not "1" or the
	 * body cannot be parsed.
	 */
	@NonNull 
	public static MmwQrcode getQrcode(String result) {
		String isHasData = "";
		MmwQrcode device=new MmwQrcode();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String body = jsonObject.getString("body");
			jsonObject = new JSONObject(body);
			String resultCode = jsonObject.getString("resultCode");

			if (resultCode.equals("1")) {
				String data = jsonObject.getString("data");
				jsonObject = new JSONObject(data);
				// kindId, modelId and name are required: if one is missing, the outer catch ends
				// parsing and every later field, fcList included, is skipped.
				device.setKindId(jsonObject.getString("kindId"));
				device.setModelId(jsonObject.getString("modelId"));
				device.setName(jsonObject.getString("name"));
				// The optional fields share one try, so the first missing one also skips the ones
				// after it; for example, no resetText leaves resetImg and report unset even if
				// present.
				try { 
					device.setCatoImg(jsonObject.getString("catoImg"));
					device.setValidationModel(jsonObject
							.getString("validationModel"));
					device.setResetText(jsonObject
							.getString("resetText"));
					device.setResetImg(jsonObject.getString("resetImg"));
					device.setReport(jsonObject.getString("report"));
				} catch (Exception e) { 
					
				}
				
				try {
					isHasData = jsonObject.getString("fcList");

				} catch (Exception e) {
				}
				// An absent fcList leaves isHasData empty, so hasData is set false and the stored
				// result is ""; "[]" also sets false but is stored as "[]". Any other list text is
				// stored and hasData is not touched.
				if (TextUtils.isEmpty(isHasData) || isHasData.equals("[]")) {
					device.setHasData(false);
				}
				device.setResult(isHasData);
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return device;
	}
	
	@NonNull 
	public static Map<String, Object> getAddPuRequst(String result) {
		Map<String, Object> map =  new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(result); 
			String body = jsonObject.getString("body");
			jsonObject = new JSONObject(body);
			String resultCode = jsonObject.getString("resultCode");
			
			if(resultCode.equals("1")){
				String data = jsonObject.getString("data");
				jsonObject = new JSONObject(data);
				if(jsonObject!=null){
				    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        map.put(key, jsonObject.getString(key));
                    }
				}
			} 
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
		return map; 
	}
	
	@NonNull 
	public static Map<String, Object> getLoadPlugin(String result) {
		Map<String, Object> map =  new HashMap<String, Object>();
		try {
	 
			JSONObject jsonObject = new JSONObject(result); 
			JSONObject containerData = new JSONObject(jsonObject.getString("containerData"));
			JSONObject data = new JSONObject(containerData.getString("data")); 
			if(data!=null){
			    Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    map.put(key, data.getString(key));
                }
			}
		} catch (JSONException e) {  
			e.printStackTrace();
			
		}
		
		return map; 
	}
	
	@NonNull 
	public static Map<String, String> getIPCSernio(String result) {
		Map<String, String> map =  new HashMap<String, String>();
		try {
	 
			JSONObject jsonObject = new JSONObject(result); 
			Log.e("json", jsonObject.toString());
			JSONObject containerData = new JSONObject(jsonObject.getString("containerData"));
			JSONObject data = new JSONObject(containerData.getString("data")); 
			if(data!=null){ 
                map.put("mac", data.getString("mac"));
                map.put("puId", data.getString("puId"));
                if(!data.isNull("phone")){
                map.put("phone", data.getString("phone"));
                }
			} 
		} catch (JSONException e) {  
			e.printStackTrace();  
		}
		
		return map; 
	}
	
	@Nullable 
	public static JSONArray getIPCCapture(String result) {
		JSONArray pusres =null;
		try {
	 
			JSONObject jsonObject = new JSONObject(result); 
			Log.e("json", jsonObject.toString());
			JSONObject containerData = new JSONObject(jsonObject.getString("containerData"));
			JSONObject data = new JSONObject(containerData.getString("data")); 
			pusres =  data.getJSONArray("pus");
		
		} catch (JSONException e) {  
			e.printStackTrace();
			
		}
		
		return pusres; 
	}
	
	/**
	 * Returns 0 when containerData.data.modelId is absent; the string is converted with
	 * Integer.valueOf, whose NumberFormatException is not a JSONException and so is not caught
	 * here.
	 */
	public static int obtainModelId(String result) {

        int modelId = 0;
        try {

            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.getJSONObject("containerData");

            JSONObject data1 = data.getJSONObject("data");
            modelId = Integer.valueOf(data1.getString("modelId"));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return modelId;
    }

    /**
     * Time of the last isFastClick call in milliseconds; it starts at 0, so the first call returns
     * true.
     */
    private static long lastClickTime = 0;
    
    /**
     * Returns true when at least delayTime ms have passed since the previous call; for example,
     * calls at 1000 and 1300 with delayTime 500 give true, then false. The time is updated on
     * every call, even when false is returned, so a run of rapid calls keeps returning false.
     */
    public static boolean isFastClick(int delayTime) {
        boolean isAllowClick = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= delayTime) {
            isAllowClick = true;
        }
        lastClickTime = curClickTime;
        return isAllowClick;
    }
	
}
