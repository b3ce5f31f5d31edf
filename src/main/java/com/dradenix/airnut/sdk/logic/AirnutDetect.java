/*
 * Asks the server to take an immediate reading for a device's station, then polls until the result
 * is ready. detect validates the network, the login and the station, then sends the detect
 * request. An ok reply stores its timestamp and starts polling through getDetectResult. Each
 * failed poll goes through detectResultAgain, which schedules a delayed DETECT_RESULT message, and
 * the handler repeats the poll using mStationID and mDetectTime. These fields and the retry
 * counter are shared, so a second detect started during polling overwrites them.
 */
package com.dradenix.airnut.sdk.logic;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.DetectAtOnceRequest;
import com.dradenix.airnut.sdk.http.DetectResp;
import com.dradenix.airnut.sdk.http.DetectResultRequest;
import com.dradenix.airnut.sdk.http.DetectResultResp;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.AccountKeeper;
import com.dradenix.airnut.sdk.utils.MojiLog;

public class AirnutDetect extends BaseAirnut {
	private static final int DETECT_FAILED = 1;
	private static final int DETECT_RESULT = 2;
	private static final int DETECT_SUCCESS = 3;
	// 探测返回监听
	private OnDetectListener mListener;
	private long mDetectTime;
	private String mStationID;
	private final long TOTAL_WAIT_TIME_MILLIS = 40 * 1000;

	public void setOnDetectListener(OnDetectListener listener) {
		mListener = listener;
	}

	public void detect(String mac) {
		if (!isConnectInternet()) {
			if (mListener != null) {
				mListener.detectFailed(ErrorType.ERROR_NETWORK);
			}

			return;
		}

		if (!isLogin()) {
			if (mListener != null) {
				mListener.detectFailed(ErrorType.ERROR_NOT_LOGIN);
			}

			return;
		}

		final InnerStation station = getAirtnutStation(mac);
		if (station == null) {
			if (mListener != null) {
				mListener.detectFailed(ErrorType.ERROR_NOT_ACTIVATE);
			}

			return;
		}

		// The id is kept in a final local for the callback and also in mStationID, because delayed
		// retries run from the handler and read the field.
		final String stationID = mStationID = Integer.toString(station.id);
		DetectAtOnceRequest request = new DetectAtOnceRequest(Integer
				.toString(AccountKeeper.getSnsID()),
				AccountKeeper.getSessionID(), stationID,
				new RequestCallback<DetectResp>() {
					@Override
					public void onRequestSucceed(DetectResp resp) {
						if (resp.ok()) {
							// The server's timestamp names the reading to ask about, and every
							// poll sends it back unchanged.
							mDetectTime = resp.ts;
							// Resetting the counter gives each new detect its full set of retries.
							detectResultTime = 1;
							getDetectResult(stationID, mDetectTime);
						} else {
							MojiLog.d("DetectAtOnceRequest", " resp.rc.p 1 = " + resp.rc.p);
						    sendDetectMessage(ErrorType.ERROR_DETECT_FAILED); 
						}
					}

					@Override
					public void onRequestErr(Throwable e) {
						sendDetectMessage(ErrorType.ERROR_DETECT_FAILED);
					}
				});
		request.doRequest();
	}

	/**
	 * This is the retry counter for result polling. It is shared with detectResultAgain and reset
	 * by detect.
	 */
	private int detectResultTime = 1;

	private void getDetectResult(String stationID, long detectTime) {
		DetectResultRequest request = new DetectResultRequest(Integer
				.toString(AccountKeeper.getSnsID()),
				AccountKeeper.getSessionID(), stationID, detectTime,
				new RequestCallback<DetectResultResp>() {
					@Override
					public void onRequestSucceed(DetectResultResp resp) {
						// Only status 1 counts as finished. Any other status, a non-ok reply or a
						// transport error is retried, not reported.
						if (resp.ok() && resp.result.status == 1) {
							mHandler.sendEmptyMessage(DETECT_SUCCESS);
						} else {
							detectResultAgain();
						}
					}

					@Override
					public void onRequestErr(Throwable e) {
						detectResultAgain();
					}
				});
		request.doRequest();
	}

	/**
	 * The first poll runs with the counter at 1, and each failed poll while the counter is 10 or
	 * less raises it. The eleventh poll therefore runs at 11, and if it fails the timeout is
	 * reported, making eleven polls in all.
	 */
	private void detectResultAgain() {
		// 大于探测结果超时时间，还未返回探测数据给SDK
		if (detectResultTime > 10) {
			// 检测数据未返回，需要通知客户已超时
			sendDetectMessage(ErrorType.ERROR_DETECT_RESULT_FAILED);
		} else {
			detectResultTime++;
			// The result is queried again after a 3000 ms delay. The counter runs from 1 to 10
			// before the timeout error, so a fresh counter allows ten delays, about 30 s.
			Message msg = mHandler.obtainMessage();
			msg.what = DETECT_RESULT;
			mHandler.sendMessageDelayed(msg, 3000);
		}
	}

	/**
	 * Failures go through the handler, so the listener is called on the handler's thread even when
	 * the failure comes from a request callback.
	 */
	private void sendDetectMessage(ErrorType errorType) {
		Message message = mHandler.obtainMessage();
		message.what = DETECT_FAILED;
		message.obj = errorType;
		mHandler.sendMessage(message);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DETECT_FAILED:
					if (mListener != null) {
						mListener.detectFailed((ErrorType) msg.obj);
					}
					break;
				case DETECT_RESULT:
					// The fields are read when the message is delivered, not when it was
					// scheduled, so they reflect the latest detect call.
					getDetectResult(mStationID, mDetectTime);
					break;
				case DETECT_SUCCESS:
					if (mListener != null) {
						mListener.detectSuccess();
					}
					break;
			}
		}
	};
}
