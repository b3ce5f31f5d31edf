/*
 * Provisions a Wi-Fi module through the Hiflying SmartLink SDK, then walks the device through a
 * list of JSON-defined configuration steps until it acknowledges SetWifi. startSmartConfig
 * validates the QR code, sorts the steps, opens the UDP and TCP managers, and starts the multicast
 * linker and a once-per-second loop thread. SDK callbacks collect MAC and IP pairs, while UDP
 * replies in onSmartConnected check the MAC and model. Either path can start the platform phase,
 * in which the loop resends the current step and onFirstConfigDeviceReceiver advances it on a
 * matching ack. Progress goes to the MSmartConfigReceiver as failCode, and all session state lives
 * on the one shared singleton.
 */
package com.lanvirel.android.smarthome.smartconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.lanvirel.android.smarthome.callback.DeviceNewIReceiver;
import com.lanvirel.android.smarthome.callback.MSmartConfigReceiver;
import com.lanvirel.android.smarthome.callback.SmartConfigIReceiver;
import com.lanvirel.android.smarthome.entity.FirstData;
import com.lanvirel.android.smarthome.manager.SocketManager;
import com.lanvirel.android.smarthome.manager.SocketNewManager;
import com.lanvirel.android.smarthome.manager.TcpSocketManager;
import com.lanvirel.android.smarthome.utils.MacUtils;
import com.lanvirel.android.smarthome.utils.Mlcc_ParseUtils;
import com.lanvirel.android.smarthome.utils.SmartConsts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description 新码格式配置（汉枫模块）
 * 
 * 扫描二维码获取到的qrcode字段定义如下： 
 *   kindId 				     			占4个字符
 *   modelid 				     			占4个字符
 *   type(网络配置类型) 					占2个字符:30汉枫
 */
public class MiotNewHF_SmartConfig implements OnSmartLinkListener,DeviceNewIReceiver,SmartConfigIReceiver {

	private static MiotNewHF_SmartConfig instance = null;
	private Context context = null;
	private ISmartLinker snifferSmartLinker = null;
	/**
	 * Step currently being sent; it is set only when the platform phase starts or index advances.
	 */
	private FirstData firstData = null;
	private SocketNewManager socketManager = null;
	private TcpSocketManager tcpSocketManager = null;
	/**
	 * An empty scanMac turns off every comparison with the MAC the device reports.
	 */
	private String qrcode = "",kindId= "",modelId = "" , validationModel = "",scanMac = "",type = "";
	private ArrayList<FirstData> firstDatas = null;
	/**错误编码定义：10000 + 类型码*100 + 状态码
	 *  1：无异常，成功
	 *  20：MAC异常
	 *  21：校验通过，开始配置平台
	 *  30、40、50：modelId或kindId不匹配
	 *  90：配置平台中
	 *  110：配置超时
	 *  130：手机端扫描的MAC与设备返回的MAC不匹配
	 */

	/**sdk 到扫描的调用处线程*/
	private MyHfSmartConfigThread myHfSmartConfigThread = null;
	/**这里保存初始的数据*/
	private Map<String,Object> mapValue = null;
	/**错误码返回类型*/
	private volatile int failCode = 0;
	/**
	 * Type code times 100, e.g. "30" gives 3000, so the codes become 13xxx.
	 */
	private int failCodeType = 0;

	/**定义全局变量( 注释：只用于推送的变量)*/
	private String mDeviceReportModelId = "";
	/**
	 * Payload for the periodic progress reports; it is rebuilt on each startSmartConfig.
	 */
	private Map<String, Object> mReportMap = null;
	/**
	 * Double-checked lazy singleton: only the context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static MiotNewHF_SmartConfig getInstance(Context context){
		if (instance == null) {
			synchronized (MiotNewHF_SmartConfig.class) {
				if (instance == null) {
					instance = new MiotNewHF_SmartConfig(context);
				}
			}
		}
		return instance;
	}

	private MiotNewHF_SmartConfig(Context context){
		this.context = context;
		
	}
	
	/**发送数据到_SmartConfigManager*/
	private MSmartConfigReceiver mSmartConfigReceiver = null;
	/**
	 * Must be set before startSmartConfig, because the loop thread calls it on every pass without
	 * a null check.
	 */
	public void setmSmartConfigReceiver(MSmartConfigReceiver mSmartConfigReceiver){
		this.mSmartConfigReceiver = mSmartConfigReceiver;
	}
	
	/**********************下为配置类 *****************************/
	/**sdk 到扫描的调用处线程*/
	private boolean isRun = true;
	/**表示已经配置好了.为了区别3种方式的数据*/
	private boolean isPlatform = false;
	/**开始配置*/
	public void startSmartConfig(String routeName, String routePass, String json, String qrcode ,String validationModel,String scanMac )throws Exception{
		// Logs the call with the password masked before validation, so rejected calls are still
		// recorded.
		SmartConsts.getSmartConfigManagerStringBuffer("(routeName:" + routeName + ")(routePass:***)(qrcode:" + qrcode + ")(validationModel:" + validationModel + ")");
		/*************************第一步：判断值是否为空********************************/
		if (TextUtils.isEmpty(routeName) || TextUtils.isEmpty(json)
				||TextUtils.isEmpty(qrcode)){
			// The SSID, step JSON and QR code are mandatory, but an empty password is passed to
			// the SDK unchanged.
			throw new Exception("routeName|| json ||qrcode isEmpty");
		}else if (qrcode.length() < 11){
			/**qrcode 长度至少为11*/
			throw new Exception("qrcode length is not 11");
		}
		
		/**初始化数据*/
		macs.clear();sdkMacs.clear();
		/**二维码*/
		this.qrcode = qrcode;
		/**验证MODELID*/
		this.validationModel = validationModel;
		/**手机扫描的机器MAC地址*/
		this.scanMac = scanMac;
		/***********************第二步：配置类型*****************/
		try {
			// Going through int and back drops leading zeros, e.g. "0012" becomes "12"; a
			// non-numeric segment is swallowed and leaves both fields as they were.
			kindId = String.valueOf(Integer.parseInt(qrcode.substring(0, 4)));
			modelId = String.valueOf(Integer.parseInt(qrcode.substring(4, 8)));
		} catch (Exception e) {}
		// The length check above guarantees that characters 8 and 9 exist.
		type = qrcode.substring(8, 10);
		// A non-numeric type throws here, before the "30" check below.
		failCodeType = Integer.parseInt(type) * 100;
		/**解析配置步骤*/
		firstDatas = (ArrayList<FirstData>) Mlcc_ParseUtils.getFirstData(json);
		if (firstDatas == null){
			throw new Exception("type is not find");
		}
		// Sorted before use because index walks the list from position 0.
		Collections.sort(firstDatas,new SortIndex());
		// Only type "30" passes; anything else aborts before any socket or the SDK is touched.
		if (TextUtils.isEmpty(type)){
			throw new Exception("type is empty ");
		}else if (!type.equals("30")){
			throw new Exception("qrcode is error ");
		}
		/***********************第三步：开始配置模块*****************/
		/**初始化*/
		initData();
		/**只用于推送消息*/
		mReportMap = new HashMap<String, Object>();
		// Socket setup failures are only logged, so the SDK and loop thread still start.
		try {
			/***********************第一步：开启UDP广播*****************/
			/**发送UDP包*/
			socketManager =  SocketNewManager.getInstance(context);
			socketManager.init(64535);
			socketManager.setDeviceNewIReceiver(this);
			// Registers this object for both receiver interfaces of the UDP manager.
			socketManager.setDeviceIReceiver(this);
			
			/***********************第二步：开启TCP监听连接*****************/
			tcpSocketManager = TcpSocketManager.getInstance();
			tcpSocketManager.init();
		} catch (Exception e) {
			SmartConsts.getSmartConfigManagerStringBuffer(e.getMessage());
		}
		try {
			snifferSmartLinker = MulticastSmartLinker.getInstance();
			/**SDK回调*/
			((MulticastSmartLinker)snifferSmartLinker).setMixType(2);
			snifferSmartLinker.setOnSmartLinkListener(this);
			snifferSmartLinker.setOthers("");
			// start takes the password before the SSID.
			snifferSmartLinker.start(context, routePass, routeName);
            snifferSmartLinker.setTimeoutPeriod(90000);
			/***********************第二步：开启循环扫描*****************/
			myHfSmartConfigThread = new MyHfSmartConfigThread();
			// The loop starts at once and reports failCode every second, whether or not the SDK
			// has linked.
			myHfSmartConfigThread.start();
		} catch (Exception e) {
			SmartConsts.getSmartConfigManagerStringBuffer(e.getMessage());
		}
	}

	/**初始化数据*/
	private void initData(){
		isUDPMac = "";
		isRun = true;
		macs.clear();sdkMacs.clear();
		isSdkMac = "";
		isUDPMac = "";
		mDeviceReportModelId = "";
		isPlatform = false;
		index = 0;platMessage = "";isConnect = false;
		// Timeout is the default outcome, e.g. 10000 + 3000 + 110 = 13110, so a session that never
		// progresses reports a timeout.
		failCode = 10000 + failCodeType + 110;
		SmartConsts.getSmartConfigManagerStringBuffer("errorCode" + failCode + "errorMessage:开始配置");
		// Clearing mapValue lets onSmartConnected accept the next device reply.
		if (mapValue != null){
			mapValue = null;
		}
	}

	/**汉枫START*/
	/**处理汉枫SDK回调后的延时消息*/
	Handler handler = new Handler(){
		// Runs on the looper of the thread that constructed the singleton, since the Handler is
		// built without an explicit Looper.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 300002:
				SmartConsts.getSmartConfigManagerStringBuffer("HANFENG_SMARTCONFIG_FINSH" + isUDPMac);
				/**保证只取一次值*/
				if (TextUtils.isEmpty(isUDPMac)){
					// Continues only if nothing was scanned or the SDK saw the scanned MAC;
					// otherwise the code becomes 130, e.g. 13130.
					if (TextUtils.isEmpty(scanMac) || sdkMacs.contains(scanMac)){
						/**取sdk给的汉枫MAC*/
						if (macs.size() > 0){
							// HashMap order is unspecified, so with several prefix matches the
							// last one iterated wins; with no match, ipAddress and isSdkMac keep
							// the values from the latest onLinked.
							for (String key : macs.keySet()) {
								if (key.startsWith("AC:CF:23") || key.startsWith("F0:FE:6B")){
									ipAddress = macs.get(key);isSdkMac = key;
								}
							}
							// Starts the platform phase from the current step and launches the TCP
							// connect attempts.
							firstData = firstDatas.get(index);isPlatform = true;
							mySmartConnected = new MySmartConnectedThread();
							mySmartConnected.start();
						}
					} else {
						/**手机端扫描的MAC与设备返回的MAC不匹配*/
						failCode = 10000 + failCodeType + 130;
					}
					
				}
				break;
			case 300003:
				// On the SDK timeout, the receiver is told only if no UDP reply ever arrived.
				failCode = 10000 + failCodeType + 110;
				if (TextUtils.isEmpty(isUDPMac)){
					/**未收到设备UDP反馈*/
					mSmartConfigReceiver.mSmartConfig(failCode, "设备配置超时", mapValue);
				}
				break;
			case 300004:
				if (mSmartConfigReceiver != null){
				// Posted by the loop thread after its 90 passes.
				failCode = 10000 + failCodeType + 110;
				mSmartConfigReceiver.mSmartConfig(failCode, "设备配置超时", mapValue);
				}
				break;
			default:
				break;
			}
		};
	};

	/////////////////META_INFO////////////////////////S
	/**汉枫返回的MAC地址*/
	private String isSdkMac = ""; 
	/**返回的MAC地址(UDP返回的结果)*/
	private String isUDPMac = "";
	private String ipAddress = "";
	/******************META_INFO*****************************/
	Map<String, String> macs = new HashMap<String, String>();
	/**
	 * MACs in arrival order with duplicates kept, used only for membership checks.
	 */
	private List<String> sdkMacs = new ArrayList<String>();
	@Override
	public void onLinked(SmartLinkedModule smartLinkedModule) {
		SmartConsts.getSmartConfigManagerStringBuffer("IP:{"+smartLinkedModule.getIp()+"},MAC:{"+smartLinkedModule.getMac()+"}");
		// Converted with MacUtils.MakeMac so it can be matched against the mac field of UDP
		// replies.
		this.isSdkMac = MacUtils.MakeMac(smartLinkedModule.getMac());
		this.ipAddress = smartLinkedModule.getIp();

		macs.put(isSdkMac, ipAddress);
		sdkMacs.add(isSdkMac);
		SmartConsts.getSmartConfigManagerStringBuffer("onLinked收到汉枫反馈的数据包");
		Log.e("MiotNewHF_SmartConfig", "ip:{"+ipAddress+"},MAC:{"+isSdkMac+"}");
	}

	@Override
	public void onCompleted() {
		SmartConsts.getSmartConfigManagerStringBuffer("汉枫模块调用完成");
		// The 10-second delay gives a UDP reply time to arrive and remove this message.
		handler.sendEmptyMessageDelayed(300002, 10000L);
	}

	@Override
	public void onTimeOut() {
		SmartConsts.getSmartConfigManagerStringBuffer("汉枫模块SDK调用超时");
		handler.sendEmptyMessageDelayed(300003, 10000L);
	}

	/////////////////BUSINESS_INFO////////////////////////S
	/**索引总数取的值*/
	private String platMessage = "";
	/**
	 * Index of the step being sent; platMessage holds the last accepted ack, so a repeated ack
	 * cannot advance twice.
	 */
	private int index = 0;
	Map<String, Object> platformResult = null;

	/*************************HANDLER_INFO********************************/

	@Override
	public void onSmartConnected(String IpAddress, int port, String msg) throws Exception {
		SmartConsts.getSmartConfigManagerStringBuffer("汉枫模块监听妙联广播包"+IpAddress+port+msg);
		if (!TextUtils.isEmpty(msg)){
			// Only the first acceptable reply is processed; each rejection resets mapValue to null
			// so a later reply can be tried.
			if (mapValue == null){
				/**解析这里的内容*/
				mapValue = Mlcc_ParseUtils.getParseObject(msg);
				if (mapValue.containsKey("mac")){
					String smartMac = mapValue.get("mac").toString();
					// Replies from a MAC the SDK never reported are dropped.
					if (sdkMacs.contains(smartMac)){
						isSdkMac = smartMac;
					
						/**这里判断MAC地址是否匹配**/
						if (MacUtils.isMacAddress(isSdkMac) == false){
							failCode = 10000 + failCodeType  + 20;
							SmartConsts.getSmartConfigManagerStringBuffer("汉枫模块MAC不匹配" + scanMac + isSdkMac+ msg);
							mapValue = null;
							return ;
						} 
						
						/**手机端扫描的MAC与设备返回的MAC比较*/
						if (!TextUtils.isEmpty(scanMac) && !scanMac.equals(isSdkMac.toUpperCase())){
							failCode = 10000 + failCodeType + 130;
							SmartConsts.getSmartConfigManagerStringBuffer("汉枫模块MAC不匹配" + scanMac + isSdkMac+ msg);
							mapValue = null;
							return ;
						}
							
						// A non-empty isUDPMac makes the 300002 case do nothing and stops 300003
						// from reporting a timeout.
						isUDPMac = smartMac;
						/**这里表示收到MAC地址信息，正常情况下不会抛到onCompleted*/
						handler.removeMessages(300002);
						/**这里知道设备的类型*/
						if (mapValue.containsKey("model")){
							mDeviceReportModelId = (String) mapValue.get("model");
						} else {
							mDeviceReportModelId = "";
						}
						// checkCode is folded into failCode, e.g. 21 gives 13021; 30, 40 and 50
						// are mismatches, 21 starts the platform phase, and other values are only
						// logged.
						int checkCode = Mlcc_ParseUtils.isReportKindOrModel(validationModel, kindId, modelId, mapValue);
						failCode = 10000 + failCodeType  + checkCode;
						/**modelId不匹配*/
						if (checkCode == 30 || 
								checkCode == 40 ||
								checkCode == 50){
							SmartConsts.getSmartConfigManagerStringBuffer("汉枫模块modelId is not match" + msg);
							mSmartConfigReceiver.mSmartConfigToastError(checkCode, "modelId is not match",mapValue);
							mapValue = null;
						} else {
							/**表示配置完成*/
							if (checkCode == 21){
								SmartConsts.getSmartConfigManagerStringBuffer("汉枫模块配置完成开始配置平台" + msg);
								// The platform phase sends to the address the reply came from, not
								// the SDK's IP.
								ipAddress = IpAddress;
								firstData = firstDatas.get(index);
								mySmartConnected = new MySmartConnectedThread();
								mySmartConnected.start();
								isPlatform = true;
								// 90 (e.g. 13090) is the in-progress code the loop thread reports.
								failCode = 10000 + failCodeType  + 90;
							} else {
								failCode = 10000 + failCodeType  + checkCode;
								SmartConsts.getSmartConfigManagerStringBuffer("汉枫模块配置完成匹配失败" + msg);
							}
						}
						
					} else {
						mapValue = null;
					}
				} else {
					mapValue = null;
				}
			}
		}
	}
	/**
	 * isConnect is shared: the connect thread sets it, and once it is true the loop thread also
	 * sends over TCP.
	 */
	private MySmartConnectedThread mySmartConnected = null;boolean isConnect = false;
	@Override
	public void onFirstConfigDeviceReceiver(String msg) throws Exception {
		SmartConsts.getSmartConfigManagerStringBuffer("汉枫模块监听妙联广播包onFirstConfigDeviceReceiver" + msg);
		if (!TextUtils.isEmpty(msg)){
			/**解析这里的内容*/
			try {
				// If parsing throws, platformResult keeps the previous result.
				platformResult = Mlcc_ParseUtils.getParseObject(msg);
			} catch (Exception e) {}
			
			// Advances only for a reply that is not an upload notice, carries a mac key, arrives
			// while index is in range, and differs from the last accepted ack.
			if (!msg.equals("CodeName=UartUpLoadData") && 
					platformResult != null &&
					platformResult.containsKey("mac") &&
					firstDatas.size() > index 
					&& (platMessage.isEmpty() || !platMessage.equals(msg))){
				if (platformResult.containsKey("CodeName")){
					if (firstData.getContentAck_CodeName().
							equals(platformResult.get("CodeName").toString())){
						index++;
						// After the last step, index equals the size, firstData stays on the last
						// step, and the guard above blocks further advances.
						if (index < firstDatas.size()) firstData = firstDatas.get(index);
						platMessage =  msg;
					}
				}
			}
		}
	}
	
	@Override
	public void onFirstConfigFinish(String msg) throws Exception {
	}

	@Override
	public void smartConfigError(String message) throws Exception {
		if (TextUtils.isEmpty(message)){
		}
	}
	/**收到SetWifi应答表示配置成功*/
	@Override
	public void onSetWifiAck(String message) throws Exception {
		if (mSmartConfigReceiver != null){
			if (!TextUtils.isEmpty(message)){
				// An ack that names a MAC must name this device; acks with no MAC field are
				// accepted.
				boolean contains = message.contains("&Mac");
				if (contains){
					if (!message.contains(isSdkMac)){
						return ;
					}
				}
				// Success needs a known device MAC and Result=1; mapValue holds just the mac if no
				// UDP reply was parsed.
				if (!isSdkMac.equals("") && message.contains("Result=1")){
					if (mapValue == null){
						mapValue = new HashMap<String, Object>();
						mapValue.put("mac", isSdkMac);
					}
					isPlatform = false;
					SmartConsts.getSmartConfigManagerStringBuffer("设备配置完成" + message);
					/**统计返回成功*/
					mSmartConfigReceiver.mSmartConfig(1 , 
							"success", mapValue);
					// initData sets isRun back to true, then onDestory clears it and stops
					// threads, sockets and the SDK.
					initData();onDestory();
				}
			}
		}
	}


	/**
	 * Returns 1 when the first index is numerically smaller and 0 otherwise, never a negative
	 * value; equals always returns false, and index strings must parse as integers.
	 */
	public class SortIndex implements Comparator {
		@Override
		public boolean equals(Object object) {
			return false;
		}
		@Override
		public int compare(Object obj0, Object obj1) {
			/**前者index较小时返回1，使其排到后面*/
			if(Integer.parseInt(((FirstData) obj0).getIndex()) < Integer.parseInt(((FirstData) obj1).getIndex())){
				return 1;
			} else {
				return 0;
			}
		}
		
	}
	/*************************LINK_INFO********************************
	 * @Description 自定义类
	 * 	*****************/
	/**自定义设备扫描线程*/
	class MyHfSmartConfigThread extends Thread {
		/**
		 * With one-second sleeps, the count gives up after 90 passes, roughly 90 seconds.
		 */
		int count = 0;
		@Override
		public void run() {
			super.run();
			try {
				while (isRun) {
					/**超时*/
					if (count > 89) {
						/**停止发送扫描*/
						isRun = false;
						// Timeout goes through the handler, so the receiver is called on the
						// handler's thread.
						handler.sendEmptyMessage(300004); 
						return;
					} else {
						/**循环发送*/
							if (isPlatform && firstData != null){
								if (firstData.getContent().contains("CodeName=SetWifi")){
									failCode = 10000 + failCodeType  + 90;
								}
								String firstdata = firstData.getContent();
								// A trailing semicolon is removed before the port and MAC are
								// appended, e.g. "CodeName=X;" becomes
								// "CodeName=X&port=...&Mac=...".
								if (!TextUtils.isEmpty(firstdata) && firstdata.endsWith(";")){
									firstdata = firstdata.substring(0,firstdata.length() - 1);
								}
								if (isConnect){
									tcpSocketManager.isSend(firstdata + "&port=" + SocketManager.Search_Device_Port + "&Mac="+isSdkMac);
								}
								// The UDP send repeats every second, so a step is resent until its
								// ack moves index.
								socketManager.send(ipAddress,firstdata + "&port=" + SocketManager.Search_Device_Port + "&Mac="+isSdkMac);
							}
						mReportMap.put("deviceReportModelId", mDeviceReportModelId);
						mReportMap.put("deviceReportMac", isSdkMac);
						// Each pass reports the current failCode with the reported model and MAC.
						mSmartConfigReceiver.mSmartConfig(failCode, "failCode report", mReportMap);
						count++;
					}
					sleep(1000L);
				}
			} catch (Exception e) {
				// An interrupt from onDestory during sleep lands here and ends the thread.
				e.printStackTrace();
			}
		}
	}
	/***TCP模式START***/
	private boolean isTcpMode = true;
	/**自定义线程tcp第一模式连接*/
	class MySmartConnectedThread extends Thread {
		/**
		 * Makes three attempts two seconds apart; on the fourth wake-up connectCount is 3 and the
		 * thread gives up.
		 */
		int connectCount = 0;
		@Override
		public void run() {
			super.run();
			while (!isConnect) {
				try {
					Thread.sleep(2000L);
					/**====注意类线程切换====*/
					if (connectCount > 2 
							&& !isConnect){
						if (socketManager != null){
							// Acks then keep arriving through the UDP manager.
							socketManager.setDeviceIReceiver(MiotNewHF_SmartConfig.this);
						}
						isTcpMode = false;
						// Sets isConnect to true, which ends this loop and also turns on the TCP
						// send path in the loop thread.
						onDesMySmartConnectedThread();
						return;
					}
					isConnect = tcpSocketManager.isConnect(ipAddress);
					SmartConsts.getSmartConfigManagerStringBuffer("建立SOCKET连接开始" + ipAddress);
					if (isConnect){
						SmartConsts.getSmartConfigManagerStringBuffer("建立SOCKET连接成功" + ipAddress);
						/*** 安卓WIFI模块可用设置此监听 */
						tcpSocketManager.setSmartConfigIReceiver(MiotNewHF_SmartConfig.this);
						onDesMySmartConnectedThread();
						/**STOP THIS THREAD*/
					}
					connectCount++;
				} catch (Exception e) {
					// An exception skips connectCount++, so a failed attempt does not count toward
					// the limit of three.
					SmartConsts.getSmartConfigManagerStringBuffer("建立SOCKET连接异常" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}
	/***TCP模式STOP***/
	/**********************闭锁OPERATION******************************************/
	private void onDesMySmartConnectedThread() {
		// isConnect is set first so the connect loop exits even when this runs on that thread
		// itself.
		isConnect = true;
		if (mySmartConnected != null) {
			mySmartConnected.interrupt();
			mySmartConnected = null;
		}
	}
	/**停止扫描*/
	private void stopConnected(){
		if (snifferSmartLinker != null){
			/**停止汉枫SDK*/
			snifferSmartLinker.stop();
		}
	}
	/**
	 * Ends a session by stopping the SDK, dropping pending handler messages, stopping the loop
	 * thread and closing both socket managers.
	 */
	public void onDestory() {
		if (snifferSmartLinker != null){
			/**停止汉枫SDK*/
			snifferSmartLinker.stop();
		}
		
		handler.removeMessages(300004);
		handler.removeMessages(300003);
		handler.removeMessages(300001);
		handler.removeMessages(300002);
		
		// Clearing isRun stops the loop at its next check; the interrupt below wakes it from
		// sleep.
		if (isRun)isRun = false;
		/**终止循环扫描局域网设备*/
		if (myHfSmartConfigThread != null) {
			myHfSmartConfigThread.interrupt();
			myHfSmartConfigThread = null;
		}
		/**终止循环发送广播包*/
		if (socketManager != null) {
			socketManager.onDistory();
			socketManager = null;
		}
		// The TCP manager is closed but, unlike socketManager, its reference is kept.
		if (tcpSocketManager != null){
			tcpSocketManager.onDestory();
		}
		// Stops the SDK a second time.
		stopConnected();
	}
}
