/*
 * Logs a user in by username or phone number and password, retrying failed attempts. login checks
 * the network, stores the credentials and sends the request built by AccountManager. An ok reply
 * posts LOGIN_SUCCESS. A rejected reply or an error goes to loginAgain, which posts LOGIN_AGAIN so
 * the handler calls login again with the stored credentials. The shared loginTime counter is reset
 * on success, on final failure and when there is no network.
 */
package com.dradenix.airnut.sdk.logic;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.sdk.http.MojiLoginRequest;
import com.dradenix.airnut.sdk.http.MojiLoginResp;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.AccountKeeper;
import com.dradenix.airnut.sdk.utils.AccountManager;
import com.dradenix.airnut.sdk.utils.MojiLog;

public class AirnutLogin extends BaseAirnut {
	private static final String TAG = AirnutLogin.class.getSimpleName();
	private final int LOGIN_AGAIN = 1;
	private final int LOGIN_SUCCESS = 2;
	// 登陆结果返回监听
	private OnLoginListener mListener;
	// 用户名/手机号
	private String mUsername;
	// 密码
	private String mPassword;

	public void setOnLoginListener(OnLoginListener listener) {
		mListener = listener;
	}

	@Override
	public boolean isLogin() {
		return AccountKeeper.getInstance().isLogin();
	}

	// 用户登陆
	public void login(String username, String password) {
		if (!isConnectInternet()) {
			// The reset means a retry that finds no network ends the loop, and the next login
			// starts with a fresh count.
			loginTime = 1;
			if (mListener != null) {
				mListener.loginFailed(ErrorType.ERROR_NETWORK);
			}

			return;
		}

		mUsername = username;
		mPassword = password;
		AccountManager manager = AccountManager.getInstance();
		MojiLoginRequest request = manager.getRequest(AccountManager.ACCOUNT_TYPE.MOJI,
				username, password, new RequestCallback<MojiLoginResp>() {
					@Override
					public void onRequestSucceed(MojiLoginResp resp) {
						if (resp.ok()) {
							Message msg = mHandler.obtainMessage();
							msg.what = LOGIN_SUCCESS;
							// The response is attached, but the handler ignores it and only
							// reports success.
							msg.obj = resp;
							mHandler.sendMessage(msg);
						} else {
							loginAgain();
						}
					}

					@Override
					public void onRequestErr(Throwable e) {
						MojiLog.e(TAG, e);
						loginAgain();
					}
				});
		request.doRequest();
	}

	private int loginTime = 1;

	public AirnutLogin() {
		loginTime = 1;
	}
	/**
	 * Trace: the first attempt fails at 1 and the count goes to 2, then to 3, then to 4. The
	 * fourth attempt fails at 4 and the failure is reported, giving four attempts in all. Retries
	 * are posted with no delay.
	 */
	private void loginAgain() {
		if (loginTime > 3) {
			loginTime = 1;
			if (mListener != null) {
				mListener.loginFailed(ErrorType.ERROR_LOGIN_FAILED);
			}
		} else {
			loginTime++;
			mHandler.sendEmptyMessage(LOGIN_AGAIN);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOGIN_AGAIN:
					login(mUsername, mPassword);
					break;
				case LOGIN_SUCCESS:
					loginTime = 1;
					if (mListener != null) {
						mListener.loginSuccess();
					}
					break;
			}
		}
	};
}
