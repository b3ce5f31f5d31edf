/*
 * Reads and writes a device's detection schedule, which is a day interval plus a night interval
 * with its start and length. Each direction reports to its own listener. Each public method checks
 * its inputs and reports the first failure straight to its listener. setDetectInterval first
 * rejects empty arguments, then checks the network and login through Util and AccountKeeper rather
 * than the inherited helpers. Request callbacks post to mHandler, which turns every server-side
 * failure into ERROR_TIME_INTERVAL_FAILED and passes the whole CheckTimeResp to the get listener.
 */
package com.dradenix.airnut.sdk.logic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.CheckTimeForGetRequest;
import com.dradenix.airnut.sdk.http.CheckTimeForSetRequest;
import com.dradenix.airnut.sdk.http.CheckTimeResp;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.AccountKeeper;
import com.dradenix.airnut.sdk.utils.AppDelegate;
import com.dradenix.airnut.sdk.utils.Util;

public class AirnutDetectInterval extends BaseAirnut {
	private OnDetectIntervalGetListener mGetListener;
	private OnDetectIntervalSetListener mSetListener;
	
	/**
	 * Codes 1–2 carry read results and 3–4 carry write results, so one handler can serve both
	 * listeners.
	 */
	private final int TIME_CHECK_FAILED = 1;
	private final int TIME_CHECK_SUCCESS = 2;
	private final int TIME_SET_FAILED = 3;
	private final int TIME_SET_SUCCESS = 4;

	public void setDetecIntervalGetListener(OnDetectIntervalGetListener listener) {
		mGetListener = listener;
	}

	public void setDetecIntervalSetListener(OnDetectIntervalSetListener listener) {
		mSetListener = listener;
	}

	public void requestDetecInterval(String mac) {
		if (!isConnectInternet()) {
			if (mGetListener != null) {
				mGetListener.timeCheckFailed(ErrorType.ERROR_NETWORK);
			}

			return;
		}

		if (!isLogin()) {
			if (mGetListener != null) {
				mGetListener.timeCheckFailed(ErrorType.ERROR_NOT_LOGIN);
			}

			return;
		}

		InnerStation station = getAirtnutStation(mac);
		if (station == null) {
			if (mGetListener != null) {
				mGetListener.timeCheckFailed(ErrorType.ERROR_NOT_ACTIVATE);
			}

			return;
		}

		// The read request takes station.id as an int, while the write request converts it to a
		// String. The sns id becomes a String by concatenation with "".
		CheckTimeForGetRequest request = new CheckTimeForGetRequest(
				"" + AccountKeeper.getSnsID(), AccountKeeper.getSessionID(),
				station.id, new RequestCallback<CheckTimeResp>() {
					@Override
					public void onRequestSucceed(CheckTimeResp resp) {
						// A null or non-ok reply is treated the same as a transport error.
						if (resp != null && resp.ok()) {
							Message msg = new Message();
							msg.what = TIME_CHECK_SUCCESS;
							msg.obj = resp;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(TIME_CHECK_FAILED);
						}
					}

					@Override
					public void onRequestErr(Throwable e) {
						mHandler.sendEmptyMessage(TIME_CHECK_FAILED);
					}
				});
		request.doRequest();
	}

	public void setDetectInterval(String mac, String dayInterval,
			String nightInterval, String nightStart, String nightLength) {
		// TextUtils.isEmpty is true for null or a zero-length string. The values are not checked
		// for format or range, and mac is not checked here.
		if (TextUtils.isEmpty(dayInterval) || TextUtils.isEmpty(nightInterval)
				|| TextUtils.isEmpty(nightStart) || TextUtils.isEmpty(nightLength)) {
			if (mSetListener != null) {
				mSetListener.timeSetFailed(ErrorType.ERROR_TIME_INTERVAL_PARAM_ERROR);
			}

			return;
		}

		// Parameters are checked before the network, so bad arguments report
		// ERROR_TIME_INTERVAL_PARAM_ERROR even when offline.
		if (!Util.isConnectInternet(AppDelegate.getContext())) {
			if (mSetListener != null) {
				mSetListener.timeSetFailed(ErrorType.ERROR_NETWORK);
			}

			return;
		}

		if (!AccountKeeper.getInstance().isLogin()) {
			if (mSetListener != null) {
				mSetListener.timeSetFailed(ErrorType.ERROR_NOT_LOGIN);
			}

			return;
		}

		InnerStation station = getAirtnutStation(mac);
		if (station == null) {
			if (mSetListener != null) {
				mSetListener.timeSetFailed(ErrorType.ERROR_NOT_ACTIVATE);
			}

			return;
		}

		// The four schedule strings are passed to the request exactly as the caller gave them.
		CheckTimeForSetRequest request = new CheckTimeForSetRequest(
				"" + AccountKeeper.getSnsID(), AccountKeeper.getSessionID(),
				Integer.toString(station.id), dayInterval, nightInterval,
				nightStart, nightLength, new RequestCallback<MojiBaseResp>() {
					@Override
					public void onRequestSucceed(MojiBaseResp resp) {
						if (resp != null && resp.ok()) {
							mHandler.sendEmptyMessage(TIME_SET_SUCCESS);
						} else {
							mHandler.sendEmptyMessage(TIME_SET_FAILED);
						}
					}

					@Override
					public void onRequestErr(Throwable e) {
						mHandler.sendEmptyMessage(TIME_SET_FAILED);
					}
				});
		request.doRequest();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The underlying cause is not kept, so the get listener only ever sees this one
				// server-side error type.
				case TIME_CHECK_FAILED:
					if (mGetListener != null) {
						mGetListener.timeCheckFailed(ErrorType.ERROR_TIME_INTERVAL_FAILED);
					}
					break;
				case TIME_CHECK_SUCCESS:
					if (mGetListener != null) {
						mGetListener.timeCheckSuccess((CheckTimeResp) msg.obj);
					}
					break;
				case TIME_SET_FAILED:
					if (mSetListener != null) {
						mSetListener.timeSetFailed(ErrorType.ERROR_TIME_INTERVAL_FAILED);
					}
					break;
				case TIME_SET_SUCCESS:
					if (mSetListener != null) {
						mSetListener.timeSetSuccess();
					}
					break;
			}
		}
	};
}
