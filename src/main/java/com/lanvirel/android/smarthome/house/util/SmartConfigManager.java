/*
 * Routes the provisioning of a scanned device to one of several configuration engines, chosen by
 * the qrcode's code string, and passes their outcomes to one registered SmartConfigCallBack.
 * startSmartConfig picks the path and starts it. Engines report back through the
 * MSmartConfigReceiver, MiotXiaozhiResult and AirIReceiver methods or the ezOpen listener, which
 * forward a code, a message and usually a map whose "mac" key holds the device address. The air
 * path may have to log in first: startSmartConfig keeps the device in mDevice and loginOnReceiver
 * resumes from it. stopSmartConfig releases whichever engines are held, and mmwDevice builds a
 * fresh device from the result map.
 */
package com.lanvirel.android.smarthome.house.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.braverix.wifiapconnection.assi.ApConnectionClient;
import com.braverix.wifiapconnection.listener.MiotXiaozhiResult;
import com.brivono.result.BDLocResult;
import com.lanvirel.android.air.AirManager;
import com.lanvirel.android.bluetooth.MiotBluetoothManager;
import com.lanvirel.android.bluetooth.callback.IBluetoothCallBack;
import com.lanvirel.android.callback.AirIReceiver;
import com.lanvirel.android.ezopen.listener.EzOpenWiFiListener;
import com.lanvirel.android.ezopen.sdk.EzOpenWiFiSmartManager;
import com.lanvirel.android.smarthome.callback.MSmartConfigReceiver;
import com.lanvirel.android.smarthome.house.activity.qrcode.QrcodeParseUtils;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.callback.SmartConfigCallBack;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwDevice;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwQrcode;
import com.lanvirel.android.smarthome.house.com.miot.orm.MmwRoute;
import com.lanvirel.android.smarthome.house.smart360.SmartHelper;
import com.lanvirel.android.smarthome.smartconfig.MiotNewApSmartConfig;
import com.lanvirel.android.smarthome.smartconfig.MiotNewHF_SmartConfig;
import com.lanvirel.android.smarthome.smartconfig.MiotNewTSmartConfig;
import com.lanvirel.android.smarthome.smartconfig.Miot_AP_SmartConfig;
import com.lanvirel.android.smarthome.utils.MacUtils;
import com.lanvirel.android.smarthome.utils.Mlcc_ParseUtils;

import java.util.HashMap;
import java.util.Map;

import xioazhi.apwithhot.XiaozhiApUtils;

/**
 * @Description 智能配置管理类
 */
public class SmartConfigManager  implements MSmartConfigReceiver, MiotXiaozhiResult,AirIReceiver {

	/**
	 * Single receiver for all outcomes; every forwarding path checks it for null, so results are
	 * dropped while none is set. Successes use code 1, failures 0 or -1.
	 */
	private SmartConfigCallBack smartConfigCallBack = null;

	/**
	 * Engine fields are set only on their own path and nulled by stopSmartConfig, so a second stop
	 * skips them.
	 */
	private Miot_AP_SmartConfig miot_ap_smartConfig = null;
	private MiotNewTSmartConfig miotNewSmartConifg = null;
	private MiotNewHF_SmartConfig miotNewHFSmartConfig = null;
	private AirManager airManager = AirManager.getInstance();
	/**
	 * Cleared at the start of each configuration.
	 */
	private String serialNo = "";

	private MiotNewApSmartConfig miotNewApSmartConfig = null;
	private PubApplication context = (PubApplication) PubApplication.getInstance();

	/**
	 * Created eagerly when the class loads, which also reads PubApplication.getInstance() into
	 * context, so the application instance must exist before first use.
	 */
	private static SmartConfigManager instance = new SmartConfigManager();

	/**
	 * Lets the BLE callback report only the first GATT connect event after each start.
	 */
	boolean hasTriggerConnect;

	/**
	 * Device waiting for the air login; loginOnReceiver reads its route and model id to resume.
	 */
	private MmwDevice mDevice;

	/**
	 * Helper for the model 554 AP path, released by stopSmartConfig.
	 */
	private XiaozhiApUtils mXiaozhiApUtils;



	public static SmartConfigManager getInstance() {
        return instance;
	}

    /**
     * Replaces any earlier receiver; passing null silences all results.
     */
    public void setSmartConfigCallBack(SmartConfigCallBack smartConfigCallBack) {
        this.smartConfigCallBack = smartConfigCallBack;
    }

    /**
	 * 开始配置
	 */

	 public boolean startSmartConfig(MmwDevice device) throws Exception{
		 // True once a path has started or reported; false only when data a path needs is missing.
		 boolean mConfig = false;
		 serialNo ="";

		 // Used only by the code "5" paths.
		 Map<String, Object> mapValue = new HashMap<>();
		 if (device== null) {
			 return mConfig;
		 }
		 if (device.getMmwQrcode() == null) {
			 return mConfig;
		 }
		 // A null code throws NullPointerException from the string switch.
		 switch (device.getMmwQrcode().getmCode()) {
			 case "0": //AP配置

				 if (device.getMmwRoute() == null) {
					 return mConfig;
				 }
				 // Model 554 uses the Xiaozhi helper with only the router password and returns
				 // true at once.
				 if (device.getMmwQrcode().getModelId().equals("554")) {
					 ApConnectionClient mClient = new ApConnectionClient(context);
					 mXiaozhiApUtils = new XiaozhiApUtils(context, mClient);
					 mXiaozhiApUtils.setXiaozhiResultImpl(this);
					 mXiaozhiApUtils.startAPConfig(device.getMmwRoute().getRoutePassword());
					 return true;
				 }else
					 if (Build.VERSION.SDK_INT >= 26 ) {
						 miotNewApSmartConfig = MiotNewApSmartConfig.getInstance();
						 miotNewApSmartConfig.init(context);
						 miotNewApSmartConfig.setmSmartConfigReceiver(this);
						 miotNewApSmartConfig.smartToConnectDevice(device.getMmwRoute().getEvrivex_ap(), device.getMmwRoute().getRouteName(), device.getMmwRoute().getRoutePassword(), device.getMmwRoute().getEvrivex_apssId(), device.getMmwQrcode().getResult(), 90);
					 } else {
						 miot_ap_smartConfig = Miot_AP_SmartConfig.getInstance(context);
						 miot_ap_smartConfig.setMSmartConfigReceiver(this);
						 miot_ap_smartConfig.isSmartConfig(device.getMmwRoute().getRouteName(), device.getMmwRoute().getRoutePassword(),
								 device.getMmwRoute().getEvrivex_ap(), device.getMmwRoute().getEvrivex_apssId(), device.getMmwQrcode().getResult());
					 }

				 mConfig = true;
				 break;

			 // Codes 1, 2 and 4 share the T engine and all need a route.
			 case "1": //TSmartConfig配置
			 case "2":
			 case "4":
				 if (device.getMmwRoute() == null) {
					 return mConfig;
				 }

				 miotNewSmartConifg = MiotNewTSmartConfig.getInstance(PubApplication.getInstance());
				 miotNewSmartConifg.setmSmartConfigReceiver(this);
				 miotNewSmartConifg.startSmartConfig(device.getMmwRoute().getRouteName(), device.getMmwRoute().getRoutePassword(), device.getMmwQrcode().getResult(), device.getMmwQrcode().getQrcode(), device.getMmwQrcode().getValidationModel(), device.getMmwQrcode().getMac());
				 mConfig = true;
				 break;
			 case "3": //HF配置
				 if (device.getMmwRoute() == null) {
					 return mConfig;
				 }
				 miotNewHFSmartConfig = MiotNewHF_SmartConfig.getInstance(context);
				 miotNewHFSmartConfig.setmSmartConfigReceiver(this);
				 MmwRoute mmwRoute =  device.getMmwRoute();
				 MmwQrcode mmwQrcode = device.getMmwQrcode();
				 miotNewHFSmartConfig.startSmartConfig(mmwRoute.getRouteName(),mmwRoute.getRoutePassword(),mmwQrcode.getResult(),mmwQrcode.getQrcode(),mmwQrcode.getValidationModel(),mmwQrcode.getMac());
				 mConfig = true;
				 break;
			 case "A": //IPC配置

				 // An empty device mac falls back to the qrcode's scanned mac. If both are empty,
				 // nothing starts and false is returned.
				 if (device.getMacCode().equals("")) {
					 device.setMacCode( (device.getMmwQrcode() == null)? "": device.getMmwQrcode().getMac());
				 }
				 if (device.getMacCode().equals("")) {
					 return mConfig;
				 }
				 // Macs starting with "FHA" report success at once with the parsed mac; no network
				 // setup runs.
				 if (device.getMacCode().startsWith("FHA")) { //流媒体IPC
					 Map<String ,Object> ipcmap = new HashMap<>();
					 ipcmap.put("mac", Mlcc_ParseUtils.parseFeiBiValue(device.getMacCode()));

					 if (smartConfigCallBack != null) {
						 smartConfigCallBack.smartConfigOnReceiver(1,"success",ipcmap);
					 }
				 }else if (device.getMmwQrcode().getModelId().equals("317")) {  //ezOpen IPC WiFi配置

					 EzOpenWiFiSmartManager.getInstance().setEzOpenWiFiListener(ezOpenWiFiListener);
					 if (device.getMmwIpc().getAddIpcstate() == 1) {
						 EzOpenWiFiSmartManager.getInstance().addQueryCameraAddVerifyCode(device.getMmwIpc().getSerialNo(), device.getMmwIpc().getSerialVeryCode());
					  } else {
						 EzOpenWiFiSmartManager.getInstance().startSmartWiFiConfig(context,device.getMmwRoute().getRouteName(),device.getMmwRoute().getRoutePassword(),device.getMmwQrcode().getCustom(),device.getMmwIpc().getSerialNo(),device.getMmwIpc().getSerialVeryCode());
					  }

				 }
				 // Other IPC macs return true without starting anything or calling back.
				 mConfig = true;

				 break;
			 case "5":
				 // Models 676 and 683 need the saved location; a non-numeric coordinate makes
				 // Float.parseFloat throw out of this method. A stored login status of 10, the
				 // value loginOnReceiver records on success, configures at once; otherwise the
				 // device is kept and a login starts.
				 if (device.getMmwQrcode().getModelId().equals("676") ||device.getMmwQrcode().getModelId().equals("683")) {
					 SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
					 BDLocResult locresult =	sp.getLocation();
					 float formatLog =	Float.parseFloat(locresult.getLontitude());
					 float formatLat =  Float.parseFloat(locresult.getLatitude());
					 airManager.setOnIReceiver(this);
					 if (PubApplication.airLoginStuta == 10) {
						 airManager.airSmartConfig(device.getMmwRoute().getRouteName(), device.getMmwRoute().getRoutePassword(), formatLat, formatLog, device.getMmwQrcode().getModelId());
					 } else {
						 mDevice =  device;
						 airManager.login("YOUR_AIR_ACCOUNT", "YOUR_AIR_PASSWORD");
					 }
					 mConfig = true;
				 }else{
					 // Music devices report success right away with their qrcode and an empty mac.
					 if (QrcodeParseUtils.isMusicDevice(device.getMmwQrcode().getQrcode())) {
						 mapValue.put("qrcode", device.getMmwQrcode().getQrcode());
						 mapValue.put("mac", "");
						 if (smartConfigCallBack != null) {
							 smartConfigCallBack.smartConfigOnReceiver(1,"success",mapValue);
						 }
						 mConfig = true;
					 }
					 else
					    if (device.getMmwRoute() == null) {
							if (device.getMmwQrcode().getQrcode().length() > 26) { //蓝牙设备
								mapValue.put("qrcode", device.getMmwQrcode().getQrcode());
								mapValue.put("mac", "");
								if (smartConfigCallBack != null) {
									smartConfigCallBack.smartConfigOnReceiver(1,"success",mapValue);
								}
								mConfig = true;
							}

						} else {
							if (device.getMmwRoute().getRouteName().length() >= 15) {
								if (ResourceHelper.isMac(device.getMmwRoute().getRouteName())) {
									mapValue.put("mac", device.getMmwRoute().getRouteName().toUpperCase());
								}else
									//输入的蓝牙设备型号或者输入mac地址
									if (device.getMmwRoute().getRouteName().length() == 15) {
										mapValue.put("mac", Mlcc_ParseUtils.getSimParse(device.getMmwRoute().getRouteName()));
									}

								if (smartConfigCallBack != null) {
									smartConfigCallBack.smartConfigOnReceiver(1,"success",mapValue);
									return true;
								}
							}
							// Route names under 15 characters are used unchanged as the mac.
							mapValue.put("mac", device.getMmwRoute().getRouteName());

							if (smartConfigCallBack != null) {
								smartConfigCallBack.smartConfigOnReceiver(1,"success",mapValue);
							}
							mConfig = true;
						}
				 }
				 break;
			 case "BLE": //蓝牙配置
				 // Reset before registering so a new connect can report. A failed connect only
				 // sets the flag, so no failure is reported.
				 hasTriggerConnect = false;
				 MiotBluetoothManager.getInstance().setIBluetoothCallBack(new IBluetoothCallBack() {
					 @Override
					 public void onGattConnect(String macDress, boolean isSuccess) {
						 if (!hasTriggerConnect) {
							 if(isSuccess && smartConfigCallBack!=null){
								 Map<String, Object> mapValues = new HashMap<>();
								 mapValues.put("mac", device.getMacCode());
								 smartConfigCallBack.smartConfigOnReceiver(1, "success", mapValues);
							 }
							 hasTriggerConnect = true;
						 }
					 }
				 });

				 MiotBluetoothManager.getInstance().connect(device.getMacCode());
				 mConfig = true;
				 break;
			 // Unknown codes return true with nothing started.
			 default:
				 mConfig = true;
				 break;
		 }
		 return mConfig;
	 }
	/**
	 * 停止配置
	 */
	public void stopSmartConfig() {
		 // Only the newer AP engine's teardown is wrapped in try/catch; the ezOpen manager is torn
		 // down on every call, even when unused.
		 if (miot_ap_smartConfig != null) {
			 miot_ap_smartConfig.stopSmartConfig();
			 miot_ap_smartConfig = null;
		}
		if (miotNewApSmartConfig != null) {
			try {
				miotNewApSmartConfig.onDestory();
			} catch (Exception e) {
				e.printStackTrace();
			}
			miotNewApSmartConfig = null;
		}
		if (miotNewSmartConifg != null) {
			 miotNewSmartConifg.onDestory();
			miotNewSmartConifg = null;
		}
		if (miotNewHFSmartConfig != null) {
			 miotNewHFSmartConfig.onDestory();
			miotNewHFSmartConfig = null;
		}


		if (mXiaozhiApUtils != null) {
			mXiaozhiApUtils.releaseAll();
			mXiaozhiApUtils = null;
		}
        EzOpenWiFiSmartManager.getInstance().onDestory();
	 }

	 @Override
	 public void mSmartConfig(int errorCode, String message,Map<String, Object> mapValue) {
		 if (smartConfigCallBack != null) {
             smartConfigCallBack.smartConfigOnReceiver(errorCode,message,mapValue);
		 }
	 }

	 @Override
	 public void mSmartConfigProgress(int progress) {

	 }

	 @Override
	 public void mSmartConfigToastError(int errorCode, String message,Map<String, Object> mapValue) {
		 if (smartConfigCallBack != null) {
			 	smartConfigCallBack.smartConfigOnReceiver(errorCode,message,mapValue);
		 }
	 }

	 @Override
	 public void miotConfigSuccess(String macAdress) {
		 if (smartConfigCallBack != null) {

			 int errorCode = SmartHelper.getInstance().smartAddDevice(macAdress, "YOUR_SMART360_ID", "YOUR_SMART360_PHONE");

			 if (errorCode == 0) {
				 Map<String, Object> map = new HashMap<>();
				 map.put("mac",macAdress);
				 smartConfigCallBack.smartConfigOnReceiver(1,"success",map);
			 } else {
				 smartConfigCallBack.smartConfigOnReceiver(0,"添加智能360后台服务器错误",null);
			 }

		 }
	 }

	 @Override
	 public void miotConfigFail(String message) {
		 if (smartConfigCallBack != null) {
		    smartConfigCallBack.smartConfigOnReceiver(0,message,null);
		 }
	 }
	@Override
	public void activateAirOnReceiver(int code, String error, String deviceId) {
		if (smartConfigCallBack != null) {
			Map<String, Object> mapValue = new HashMap<>();
			if (code == 1) {
				if (!deviceId.equals("")) {
					String subs = MacUtils.MakeMac(deviceId);
					if (!subs.equals("")) {
						mapValue.put("mac", subs.toUpperCase());
						smartConfigCallBack.smartConfigOnReceiver(code,error,mapValue);
					}else {
						smartConfigCallBack.smartConfigOnReceiver(-1,"mac address error",mapValue);
					}
				} else {
					smartConfigCallBack.smartConfigOnReceiver(-1,"mac address error",mapValue);
				}
			} else {
				smartConfigCallBack.smartConfigOnReceiver(code,error,mapValue);
			}
		}
	}

	/**
	 * Success puts the listener's mac object under "mac" as is; other codes send a null map.
	 */
	EzOpenWiFiListener ezOpenWiFiListener = new EzOpenWiFiListener() {
		@Override
		public void ezOpenWiFiSmartOnReceiver(int code, String error, Object macAddress) throws Exception {
			if (code == 1) {
				if (smartConfigCallBack != null) {
					Map<String, Object> mapValue = new HashMap<>();
					mapValue.put("mac",macAddress);
					smartConfigCallBack.smartConfigOnReceiver(code,error,mapValue);
				}
			} else if (smartConfigCallBack != null) {
				smartConfigCallBack.smartConfigOnReceiver(code,error,null);
			}
		}
	};

	/**
	 * 把设备信息赋予给新的设备
     */
	@Nullable
	public MmwDevice mmwDevice ( @NonNull MmwDevice device) throws Exception {
		MmwDevice mDevice = new MmwDevice();
		if (mDevice == null) {
			return null;
		}
		if ( device.getMapValue() == null ) {
			return null;
		}
		String peth = "";
		Map<String, Object> mapValue = device.getMapValue();
		if (mapValue.containsKey("mac")) {  //判断是否包含mac key
			if (! mapValue.get("mac").toString().isEmpty()) {
				peth = mapValue.get("mac").toString();
			}else {
				// 音箱设备直接返回原设备
				try {
					if (QrcodeParseUtils.isMusicDevice(device.getMmwQrcode().getQrcode()) ) {
						device.setName( device.getMmwQrcode().getName());
						return device;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Also overwrites the input device's mac, even with an empty string.
			device.setMacCode(mapValue.get("mac").toString());
		}



		mapValue.put("modelId",device.getMmwQrcode().getModelId());
		mapValue.put("kindId",device.getMmwQrcode().getKindId());
		mapValue.put("nickName",device.getMmwQrcode().getName());
		mapValue.put("roomId", device.getMmwRoom().getId());
		mapValue.put("qrcode",device.getMmwQrcode().getQrcode());

		mDevice.setMacCode(peth);
		mDevice.setMmwRoute(device.getMmwRoute());
		mDevice.setMmwRoom(device.getMmwRoom());
		mDevice.setMmwQrcode(device.getMmwQrcode());
		mDevice.setMapValue(device.getMapValue());
		mDevice.setName( device.getMmwQrcode().getName());
		mDevice.setMacCode(peth);
		mDevice.setMapValue(mapValue);
		if (device.getMmwIpc() != null) { //ipc 设备
			mDevice.setMmwIpc(device.getMmwIpc());
		}
		return mDevice;
	}

	@Override
	public void loginOnReceiver(int code, String error, String deviceId) {
		if (code == 10) {
			PubApplication.airLoginStuta = code;
			try {
				SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
				BDLocResult locresult =	sp.getLocation();
				float formatLog =  Float.parseFloat(locresult.getLontitude());
				float formatLat =  Float.parseFloat(locresult.getLatitude());
				airManager.setOnIReceiver(this);
				// Resumes the config kept in mDevice by startSmartConfig. Parse and config errors
				// are printed and reported as a failure.
				airManager.airSmartConfig(mDevice.getMmwRoute().getRouteName(), mDevice.getMmwRoute().getRoutePassword(), formatLat, formatLog, mDevice.getMmwQrcode().getModelId());
			} catch (Exception e) {
				e.printStackTrace();
				if (smartConfigCallBack != null) {
					smartConfigCallBack.smartConfigOnReceiver(0, String.valueOf(e.getMessage()), null);
				}
			}
		} else if (mDevice != null && smartConfigCallBack != null) {
			smartConfigCallBack.smartConfigOnReceiver(0, error, null);
		}
	}
}
