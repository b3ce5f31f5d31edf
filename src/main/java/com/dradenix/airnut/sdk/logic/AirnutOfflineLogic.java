/*
 * Asks whether a device is offline and reports the answer as a Boolean. airnutOfflineRequest
 * applies the network, login and station checks, reporting the first failure at once, then sends
 * the request by MAC. Its callbacks post to mHandler, which calls onOfflineSuccess or
 * onOfflineFailed on the handler's thread.
 */
package com.dradenix.airnut.sdk.logic;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.sdk.bean.AirnutOffline;
import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.AirnutOfflineRequest;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class AirnutOfflineLogic extends BaseAirnut {

	private final int OFFLINE_REQUEST_FAILED = 1;
	private final int OFFLINE_REQUEST_SUCCESS = 2;
	// 失败成功监听接口
	private OnOfflineListener mListener;

	public void setOfflineRequestListener(OnOfflineListener listener) {
		mListener = listener;
	}

	public void airnutOfflineRequest(String mac) {
		if (!isConnectInternet()) {
			if (mListener != null) {
				mListener.onOfflineFailed(ErrorType.ERROR_NETWORK);
			}
			return;
		}

		if (!isLogin()) {
			if (mListener != null) {
				mListener.onOfflineFailed(ErrorType.ERROR_NOT_LOGIN);
			}
			return;
		}

		InnerStation station = getAirtnutStation(mac);
		if (station == null) {
			if (mListener != null) {
				mListener.onOfflineFailed(ErrorType.ERROR_NOT_ACTIVATE);
			}
			return;
		}

		// The station is only used as a check that the device is activated; the request itself is
		// keyed by the MAC.
		AirnutOfflineRequest request = new AirnutOfflineRequest(mac,
				new RequestCallback<AirnutOffline>() {
					@Override
					public void onRequestSucceed(AirnutOffline resp) {
						Message message = mHandler.obtainMessage();
						// Only isOffline == 1 gives true. Any other value, for example 0 or 2,
						// reports the device as online.
						message.obj = resp.isOffline == 1;
						message.what = OFFLINE_REQUEST_SUCCESS;
						mHandler.sendMessage(message);
					}

					@Override
					public void onRequestErr(Throwable e) {
						Message message = mHandler.obtainMessage();
						// The Throwable is discarded, so every request error is reported as
						// ERROR_DATA_REQUEST_FAILED.
						message.obj = ErrorType.ERROR_DATA_REQUEST_FAILED;
						message.what = OFFLINE_REQUEST_FAILED;
						mHandler.sendMessage(message);
					}
				});
		request.doRequest();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case OFFLINE_REQUEST_FAILED:
					if (mListener != null) {
						mListener.onOfflineFailed((ErrorType) msg.obj);
					}
					break;
				case OFFLINE_REQUEST_SUCCESS:
					if (mListener != null) {
						mListener.onOfflineSuccess((Boolean) msg.obj);
					}
					break;
			}
		}
	};
}
