/*
 * Fetches the current data for one device, given its MAC, and hands it to a listener.
 * airnutDataRequest checks the network, the login and whether the MAC maps to a station, in that
 * order, and reports only the first failing check straight to the listener. It then picks a
 * request class by the station's type code. Both request callbacks only post a message to
 * mHandler, whose handleMessage delivers a String on success or an ErrorType on failure.
 */
package com.dradenix.airnut.sdk.logic;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.sdk.bean.AirnutNode;
import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.AirnutOneDataRequest;
import com.dradenix.airnut.sdk.http.AirnutTwoDataRequest;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class AirnutDataRequest extends BaseAirnut {
	/**
	 * These codes tag messages for mHandler and only need to be distinct within this class.
	 */
	private final int DATA_REQUEST_FAILED = 1;
	private final int DATA_REQUEST_SUCCESS = 2;
	// 数据返回监听
	private OnAirnutDataRequestListener mListener;

	public void setOnAirnutDataRequestListener(
			OnAirnutDataRequestListener listener) {
		mListener = listener;
	}

	public void airnutDataRequest(String mac) {
		if (!isConnectInternet()) {
			if (mListener != null) {
				mListener.dataRequestFailed(ErrorType.ERROR_NETWORK);
			}
			return;
		}

		if (!isLogin()) {
			if (mListener != null) {
				mListener.dataRequestFailed(ErrorType.ERROR_NOT_LOGIN);
			}
			return;
		}

		InnerStation station = getAirtnutStation(mac);
		if (station == null) {
			if (mListener != null) {
				mListener.dataRequestFailed(ErrorType.ERROR_NOT_ACTIVATE);
			}

			return;
		}
		
		// Codes 1 and 3 (AIRNUT_ONE, AIRNUT_ONE_S) share the first request and code 5 uses the
		// second. Any other code, for example 9, sends no request and never calls the listener.
		int type = station.type;
		if (AirnutType.AIRNUT_ONE.getValue() == type || AirnutType.AIRNUT_ONE_S.getValue() == type) {
			airnutOneDataRequest(mac);
		} else if (AirnutType.AIRNUT_TWO.getValue() == type) {
			airnutTwoDataRequest(mac);
		}
	}

	private void airnutOneDataRequest(String mac) {
		AirnutOneDataRequest request = new AirnutOneDataRequest(mac,
				new RequestCallback<AirnutNode>() {
				@Override
				public void onRequestSucceed(AirnutNode resp) {
					Message message = mHandler.obtainMessage();
					// The handler casts this object to String, so resp.data has to hold a String
					// at runtime or the cast throws.
					message.obj = resp.data;
					message.what = DATA_REQUEST_SUCCESS;
					mHandler.sendMessage(message);
				}

				@Override
				public void onRequestErr(Throwable e) {
					Message message = mHandler.obtainMessage();
					// The Throwable is dropped, so every transport error reaches the listener as
					// ERROR_DATA_REQUEST_FAILED.
					message.obj = ErrorType.ERROR_DATA_REQUEST_FAILED;
					message.what = DATA_REQUEST_FAILED;
					mHandler.sendMessage(message);
				}
			});
		request.doRequest();
	}
	
	private void airnutTwoDataRequest(String mac) {
		AirnutTwoDataRequest request = new AirnutTwoDataRequest(mac,
				new RequestCallback<AirnutNode>() {
				@Override
				public void onRequestSucceed(AirnutNode resp) {
					Message message = mHandler.obtainMessage();
					message.obj = resp.data;
					message.what = DATA_REQUEST_SUCCESS;
					mHandler.sendMessage(message);
				}

				@Override
				public void onRequestErr(Throwable e) {
					Message message = mHandler.obtainMessage();
					message.obj = ErrorType.ERROR_DATA_REQUEST_FAILED;
					message.what = DATA_REQUEST_FAILED;
					mHandler.sendMessage(message);
				}
			});
		request.doRequest();
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates this
	 * object. The object must therefore be created on a thread with a Looper, and listener calls
	 * from callbacks then run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DATA_REQUEST_FAILED:
					if (mListener != null) {
						mListener.dataRequestFailed((ErrorType) msg.obj);
					}
	
					break;
				case DATA_REQUEST_SUCCESS:
					if (mListener != null) {
						mListener.dataRequestSuccess((String) msg.obj);
					}
					break;
			}
		}
	};
}
