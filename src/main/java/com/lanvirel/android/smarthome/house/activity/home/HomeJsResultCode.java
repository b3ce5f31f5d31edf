package com.lanvirel.android.smarthome.house.activity.home;

/**
 * Result codes that getFrameJsJsonResult maps web-page messages to, grouped by the message's
 * container; only the two VSP notify values are never returned by that method.
 */
public enum HomeJsResultCode {
	MMW_VSP_NOTIFY_PU_ONLINE, // vsp
	MMW_VSP_NOTIFY_UARTDATA,
	MMW_VSP_SEND_UARTDATA,
	MMW_VSP_SEND_CUTOCU,
	MMW_VSP_CU_LOAGOUT,
	
	MMW_FIRST_CONFIG, //firstConfig
	
	MMW_DB, // db
	
	MMW_BUZ,//buz 

	MMW_INIT, //baseservice
	MMW_LOG,
	MMW_BASE_SERVICE_REFRESHPAGE,
	
 	MMW_THIRD_PARTY_SERVICE, //thirdService
	MMW_THIRD_LOADAPP,
	MMW_THIRD_LOCATIN,
	MMW_CHANGELANE,
	MMW_BASE_LOAD_PLUGIN,
	
 	MMW_ERROR,
	MMW_CAMERA,//摄像头
	MMW_CAMERA_PLAY,
	MMW_REGISTER_PAGE, 
	MMW_CAMERA_STATE, 
	MMW_CAMERA_DELETE
}
