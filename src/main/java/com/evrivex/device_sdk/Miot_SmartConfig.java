/*
 * Runs Wi-Fi provisioning of a device: setMiot_SmartConfig broadcasts the credentials by
 * quick-connect type 1, 2 or 4 and starts MyThread, which ticks once a second while the Handler
 * receives Tools replies and flips shared volatile flags. After the first valid MAC arrives (1001)
 * broadcasting stops and the thread resends the current configDatas entry each tick until its ack
 * (1002) advances index; after the last ack it resends fc_complete until 1003, then sends
 * fc_complete_fin and reports success. setPlatform and setUart must be called before
 * setMiot_SmartConfig, because initConfigData reads their strings.
 */
package com.evrivex.device_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mediatek.elian.ElianNative;
import com.lanvirel.android.smart.SmartConfigAndMulticase;
import com.lanvirel.android.smart.Smart_4004_Config;
import com.lanvirel.android.socket.Tools;
import com.lanvirel.android.smarthome.entity.FirstData;
import com.lanvirel.android.smarthome.utils.MacUtils;
import com.evrivex.device_sdk.entity.Evrivex_NoFormatConsts;

import java.util.List;

public class Miot_SmartConfig {
	public static Miot_SmartConfig instance = null;
	private Context mContext = null;
	private volatile int failCode = 0;
	private int type = 0;// 配置方式种类
	private MiotSmartResult miotSmartResult = null;// 结果返回接口
	private int time = 180;// 配置超时时间，时间单位为秒
	private volatile boolean isPlatform = false;// 是否可以执行配置
	private volatile boolean isComplete = false;// 是否发送fc_complete
	private volatile boolean isCompleteFin = false;// 是否发送fc_Complete_fin
	private volatile int index = 0;// 当前应答配置的序号
	private volatile String mac = "";// 返回的mac地址
	private volatile boolean isRunning = true;
	private MyThread myThread = null;
	private SmartConfigAndMulticase smartConfigAndMulticase = null;
	private Smart_4004_Config smart_4004_Config = null;
	private List<FirstData> configDatas = null;// 平台配置
	private String fcResult = "";// 配置的结果
	private String lastResult = "";// 上一次成功的
	private volatile String configAck = "";
	public static final int TIMEOUT = 1010;

	private ElianNative elian = null;

	private String platform = "";
	private String uartdata = "";

	/**
	 * Lazily creates one shared instance; the context passed on later calls is ignored, and the
	 * public constructor still allows other instances.
	 */
	public static Miot_SmartConfig getInstance(Context context) {
		if (instance == null) {
			instance = new Miot_SmartConfig(context);
		}
		return instance;
	}

	public Miot_SmartConfig(Context context) {
		this.mContext = context;
	}

	public void setMiotSmartResult(MiotSmartResult result) {
		this.miotSmartResult = result;
	}

	/**
	 * A time of 0 keeps the previous timeout, 180 seconds by default; a type other than 1, 2 or 4
	 * starts no broadcaster, yet state reset and the thread still start.
	 */
	public void setMiot_SmartConfig(int type, String wifi_name,
			String wifi_password, int time) {
		this.type = type;
		if (time != 0) {
			this.time = time;
		}

		switch (type) {
		case 1:
			smartConfigAndMulticase = SmartConfigAndMulticase
					.getInstance(mContext);
			smartConfigAndMulticase.sendData(wifi_name, wifi_password);
			break;
		case 2:
			elian = new ElianNative();
			elian.InitSmartConnection("", 1, 0);
			elian.StartSmartConnection(wifi_name, wifi_password, "");
			break;
		case 4:
			smart_4004_Config = Smart_4004_Config.getInstance(mContext);
			smart_4004_Config.SmartConfig(wifi_name, wifi_password);
			break;
		default:
			break;
		}
		initData();
		myThread = new MyThread();
		myThread.start();
	}
	
	/**
	 * Type 0 keeps any earlier platform string, an unsupported type such as 3 stores an empty
	 * string and so clears it, types 2 and 4 build the same pf_url/pf_port request, and type 1
	 * sends only dev_port.
	 */
	public void setPlatform(int type,String platform ,String dev_port){
		if(type==0)
		{
			return;
		}
		String info="";
		
		switch (type) {
		case 1:
			info = "CodeName=fc_user_platform&service=" + type + "&dev_port="
					+ dev_port + "&";
			break;

		case 2:
			info = "CodeName=fc_user_platform&service=" + type + "&pf_url="
					+ platform + "&pf_port=" + dev_port + "&";
			break;
		case 4:
			info = "CodeName=fc_user_platform&service=" + type + "&pf_url="
					+ platform + "&pf_port=" + dev_port + "&";
			break;
		default:
			break;
		}
		this.platform = info;
	}
	
	public void setUart(String uart){
		if(uart.equals("")){
			uart="9600";
		}
		// For example setUart("") yields CodeName=fc_uart&uart_info=0`9600`8`0`1`256`100&.
		uartdata="CodeName=fc_uart&uart_info=" + 0 +"`"+uart +"`"+8+"`"+0+"`"+1+"`"+256+"`"+100+"&";
	}

	/**
	 * The four Tools handlers route device replies into this object's Handler; the closing values
	 * make a timeout before any MAC report failCode 1011 with "mac is not find".
	 */
	private void initData() {
		Tools.initial(mContext, 2);
		Tools.smartConnectedHandler(handler);// 任意线程接收数据Handler AllInterface
		Tools.fcAllDataHandler(handler);// 第一条应答
		Tools.fcCompleteHandler(handler);
		Tools.searchHandler(handler);// (搜索Mac地址)
		
		initConfigData();
		
		
		fcResult = "";
		lastResult = "";
		configAck = "";
		mac = "";
		index = 0;
		isPlatform = false;
		isComplete = false;
		isCompleteFin = false;
		isRunning = true;
		failCode = 1011;
		configAck = "mac is not find";
	}

	private void initConfigData() {
		configDatas = null;

		// Entry index strings must equal position plus one, because MyThread sends an entry only
		// when its index matches index + 1: with platform and uart set the list is 1, 2 user
		// platform, 3 uart; with only uart the uart entry becomes 2.
		if (configDatas == null) {
			configDatas = Evrivex_NoFormatConsts.getInstance();
			if(!this.platform.equals("")){
				configDatas.add(Evrivex_NoFormatConsts.getDataMode("2",
						this.platform, "fc_user_platform_ack", "0"));
				
				if(!this.uartdata.equals("")){
					configDatas.add(Evrivex_NoFormatConsts.getDataMode("3",
							this.uartdata, "fc_uart_ack", "0"));
				}
			}else{
				if(!this.uartdata.equals("")){
					configDatas.add(Evrivex_NoFormatConsts.getDataMode("2",
							this.uartdata, "fc_uart_ack", "0"));
				}
			}
		}

	}

	/**
	 * Clearing isRunning and interrupting the thread ends its loop even mid-sleep, and nulling the
	 * Tools handlers stops later replies reaching this object.
	 */
	public void stopMiotSmartConfig() {
		isRunning = false;
		if (smartConfigAndMulticase != null) {
			smartConfigAndMulticase.isStop();
			smartConfigAndMulticase = null;
		}

		if (smart_4004_Config != null) {
			smart_4004_Config.sotpConfig();
			smart_4004_Config = null;
		}

		if (elian != null) {
			elian.StopSmartConnection();
		}

		if (myThread != null) {
			myThread.interrupt();
			myThread = null;
		}
		Tools.smartConnectedHandler(null);// 任意线程接收数据Handler AllInterface
		Tools.fcAllDataHandler(null);// 第一条应答
		Tools.fcCompleteHandler(null);
		Tools.searchHandler(null);// (搜索Mac地址)
	}
	
	/**
	 * Stops only the credential broadcasters; the thread and Tools handlers stay active because
	 * the handshake continues once the device has joined.
	 */
	private void stopSmartConfig(){
		if (smartConfigAndMulticase != null) {
			smartConfigAndMulticase.isStop();
			smartConfigAndMulticase = null;
		}
		if (smart_4004_Config != null) {
			smart_4004_Config.sotpConfig();
			smart_4004_Config = null;
		}
		if (elian != null) {
			elian.StopSmartConnection();
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructs this object, including the 1004 and 1005 messages posted by MyThread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String smced = "";
			switch (msg.what) {
			case 1001:// 接收配置设备信息
				smced = msg.obj.toString();

				if (smced != null) {
					// Only the first MAC is taken; later 1001 messages are ignored because mac is
					// no longer empty.
					if (mac.equals("")) {
						mac = msg.obj.toString();
						if(!MacUtils.isMacAddress(mac))
						{
							failCode=1012;
							if(miotSmartResult!=null){
								miotSmartResult.smart_fail(failCode, "mac is error");
							}
							stopMiotSmartConfig();
							return;				
						}
						if(miotSmartResult!=null){
							miotSmartResult.link_route(true);;
						}
						//停止快連
						stopSmartConfig();
						isPlatform = true;
					}
				}

				break;
			case 1002:// 接收usercmd发回来的指令(出去第一条)
				// Keeps the value of the first key=value pair, e.g.
				// CodeName=fc_ml_platform_ack&result=0 gives fc_ml_platform_ack, which is compared
				// with the ack expected for the current entry.
				fcResult = msg.obj.toString().split("&")[0].split("=")[1]
						.toString();
				// CodeName=fc_user_platform&result=0&mac=192.168.31.112388
				if (fcResult.equals("") || fcResult == null)
					return;

				FirstData data = configDatas.get(index);
				if (data != null) {
					// An ack repeating the one that last advanced index is ignored, so duplicate
					// replies for the previous entry cannot skip the current one.
					if ((!fcResult.equals(lastResult) || lastResult.equals(""))
							&& fcResult.equals(data.getContentAck_CodeName())) {

						// With three entries, a matching ack while index is 2 starts the
						// fc_complete phase instead of incrementing.
						if (index + 1 == configDatas.size()) {// 当前已经是最后一个可以收fc_Complete了
							isPlatform = false;
							isComplete = true;
						} else {
							index++;
							failCode = 2;
							lastResult = fcResult;
						}

					}
				}
				break;

			case 1003:// 接收Miotlink_Complete_ack的返回
				String result = msg.obj.toString();
				if (!result.equals("")) {
					isComplete = false;
					isCompleteFin = true;
				}

				break;

			case 1004:// 配置超时了

				if (miotSmartResult != null)
					miotSmartResult.smart_fail(failCode, configAck);
				stopMiotSmartConfig();
				break;
			case 1005:// 配置成功
				if (miotSmartResult != null)
					miotSmartResult.smart_success(mac);
				stopMiotSmartConfig();
				break;

			default:
				break;
			}
		};
	};

	class MyThread extends Thread {
		private int timer = 0;

		@Override
		public void run() {
			try {
				while (isRunning) {
					// Checked first on each tick, so the timeout applies in every phase; timer
					// counts loop passes of about one second each.
					if (timer >= time) {// 配置超时了
						handler.sendEmptyMessage(1004);
						return;// 跳出配置
					}
					if (isPlatform) {// 平台配置状态
						FirstData data = configDatas.get(index);
						if (data != null) {
							// The entry is resent every tick until the Handler advances index;
							// failCode and configAck are set first so a timeout names the ack
							// still missing.
							if (data.getIndex().equals((index + 1) + "")) {// 说明更够进行数据传递
								failCode = 1013;
								configAck = data.getContentAck_CodeName()
										+ " no revice";

								String content = data.getContent().replace(
										"&amp", "&");
								Tools.SmartConnectedAck(content + "mac=" + mac);
							}
						}
					}
					if (isComplete) {
						isPlatform = false;// 平台配置完毕
						Tools.SmartConnectedAck("CodeName=fc_complete"
								+ "&mac=" + mac);
						failCode = 1013;
						configAck = "fc_complete_ack no revice";
					}

					if (isCompleteFin) {
						isComplete = false;
						Tools.SmartConnectedAck("CodeName=fc_complete_fin"
								+ "&mac=" + mac);
						// fc_complete_fin is sent once and success posted at once, without waiting
						// for a reply.
						handler.sendEmptyMessage(1005);
						isCompleteFin = false;
					}
					timer++;
					sleep(1000);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
}
