/*
 * Wraps the JPush SDK in a lazily created singleton bound to the first context passed to
 * getInstance. init must run first: it starts the SDK, registers the given user id as the push
 * alias and installs a notification style. logout, startPush and stopPush later act on that same
 * SDK session, and every alias change reports to one shared callback that retries timeouts and
 * logs the outcome.
 */
package com.obsalor.app;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lanvirel.android.scalable.lib.R;

import java.util.Set;

public class JPushApplication {
	
	private Context mContext;
	
	public static JPushApplication instance = null;
	
	/**
	 * Later calls ignore their context argument and return the instance made first. The
	 * constructor is public, so separate instances can still be created directly.
	 */
	public static JPushApplication getInstance(Context context) {
		if (instance == null) {
			instance = new JPushApplication(context);
		}
		return instance;
	}
	
	public JPushApplication(Context context) {
		this.mContext = context;
	}
	
	private String mCuId;
	
	public void init(String cuId) {
		if (mContext != null) {
			mCuId = cuId;
			JPushInterface.setDebugMode(false); 	//设置开启日志,发布时请关闭日志
			JPushInterface.init(mContext);     		// 初始化 JPush
			JPushInterface.getRegistrationID(mContext);
			// The alias is the user id kept in mCuId, which the callback reuses when it retries
			// after a timeout.
			JPushInterface.setAlias(mContext, cuId, mAliasCallback);
			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(mContext);
	        builder.statusBarDrawable = R.drawable.miaoju;
	        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
	        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声（ Notification.DEFAULT_SOUND）或者震动（ Notification.DEFAULT_VIBRATE）
	        JPushInterface.setPushNotificationBuilder(1, builder);
		}
	}
	
	public void logout() {
		if (mContext != null) {
			// An empty alias is sent to clear the one set in init, and the result goes to the same
			// callback.
			JPushInterface.setAliasAndTags(mContext, "", null, mAliasCallback);
		}
	}
	
	public void startPush() {
		if (mContext != null) {
			JPushInterface.resumePush(mContext);
		}
	}
	
	public void stopPush() {
		if (mContext != null) {
			JPushInterface.stopPush(mContext);
		}
	}
	
	public boolean isPushStopped() {
		if (mContext != null) {
			return JPushInterface.isPushStopped(mContext);
		} else {
			return false;
		}
	}
	
	public void onResume() {
		JPushInterface.onResume(mContext);
	}
	
	public void onPause() {
		JPushInterface.onPause(mContext);
	}
	
    TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                break;
            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                // Code 6002 triggers a retry. An empty alias, as sent by logout, is resent empty;
                // otherwise mCuId is resent. The retry therefore repeats whichever alias change
                // timed out.
                JPushInterface.setAliasAndTags(mContext, TextUtils.isEmpty(alias) ? "" : mCuId, null, mAliasCallback);
                break;
            default: 
                logs = "Failed with errorCode = " + code;
            }
            Log.e("jpush", logs);
        }
        
    };	
}
