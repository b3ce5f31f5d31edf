/*
 * Reads and writes the voice alarm list of an activated device through two server requests, each
 * reported to its own listener. Both public methods check the network, the login and the account
 * binding in that order, and report the first failure at once. setVoiceAlarmList first rejects a
 * null or empty list. Each request callback posts one of four message codes to mHandler, which
 * sends read results to mGetListener and write results to mSetListener.
 */
package com.dradenix.airnut.sdk.logic;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.sdk.bean.Alarm;
import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.AlarmClockForGetRequest;
import com.dradenix.airnut.sdk.http.AlarmClockForSetRequest;
import com.dradenix.airnut.sdk.http.ClockResp;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.AccountKeeper;

import java.util.List;

/**
 * 空气果语音闹钟相关的逻辑处理类
 */
public class AirnutVoiceAlarmClock extends BaseAirnut {

    /**
     * Read and write outcomes use separate codes, so one handler can route each outcome to the
     * right listener.
     */
    private final int ALARM_CLOCK_GET_FAILED = 1;

    private final int ALARM_CLOCK_GET_SUCCESS = 2;

    private final int ALARM_CLOCK_SET_FAILED = 3;

    private final int ALARM_CLOCK_SET_SUCCESS = 4;

    /**
     * The read and write listeners are held apart, and either may be null, in which case its
     * results are dropped.
     */
    private OnAlarmClockGetListener mGetListener;

    private OnAlarmClockSetListener mSetListener;

    /**
     * 设置闹钟读取监听器
     */
    public void setAlarmClockGetListener(OnAlarmClockGetListener listener) {
        mGetListener = listener;
    }

    /**
     * 设置闹钟设置监听器
     */
    public void setAlarmClockSetListener(OnAlarmClockSetListener listener) {
        mSetListener = listener;
    }

    /**
     * 获取当前空气果语音闹钟设置列表
     * @param mac 目标空气果的MAC地址
     */
    public void getVoiceAlarmList(String mac) {
        if (!isConnectInternet()) {
            if (mGetListener != null) {
                mGetListener.alarmClockGetFailed(ErrorType.ERROR_NETWORK);
            }

            return;
        }

        if (!isLogin()) {
            if (mGetListener != null) {
                mGetListener.alarmClockGetFailed(ErrorType.ERROR_NOT_LOGIN);
            }

            return;
        }

        final InnerStation station = getAirtnutStation(mac);
        if (station == null) {
            if (mGetListener != null) {
                mGetListener.alarmClockGetFailed(ErrorType.ERROR_NOT_ACTIVATE);
            }

            return;
        }

        // The station id is sent here as a string, unlike the voice and volume requests, which
        // pass the int.
        AlarmClockForGetRequest request = new AlarmClockForGetRequest(AccountKeeper.getSnsID() + "",
                AccountKeeper.getSessionID(),
                Integer.toString(station.id),
                new RequestCallback<ClockResp>() {
                    @Override
                    public void onRequestSucceed(ClockResp resp) {
                        // A null response is treated the same as a transport error.
                        if (resp != null) {
                            if (resp.ok()) {
                                // The whole ClockResp travels in msg.obj, and the handler casts it
                                // back before passing it to the listener.
                                Message msg = new Message();
                                msg.what = ALARM_CLOCK_GET_SUCCESS;
                                msg.obj = resp;
                                mHandler.sendMessage(msg);
                            } else {
                                // A response that is not ok counts as a failure only when al has
                                // entries. With a null or empty al it is delivered as success, so
                                // alarmClockGetSuccess can receive a ClockResp whose ok() is
                                // false. For example, ok() false with an empty al posts
                                // ALARM_CLOCK_GET_SUCCESS.
                                if (resp.al != null && !resp.al.isEmpty()) {
                                    mHandler.sendEmptyMessage(ALARM_CLOCK_GET_FAILED);
                                } else {
                                    Message msg = new Message();
                                    msg.what = ALARM_CLOCK_GET_SUCCESS;
                                    msg.obj = resp;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(ALARM_CLOCK_GET_FAILED);
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        // The Throwable is not passed on. The listener learns only that the read
                        // failed.
                        mHandler.sendEmptyMessage(ALARM_CLOCK_GET_FAILED);
                    }
                });
        request.doRequest();
    }

    /**
     * 设置当前空气果语音闹钟
     * @param mac 目标空气果的MAC地址
     * @param alarmList 当前要设置的闹钟信息
     */
    public void setVoiceAlarmList(String mac, final List<Alarm> alarmList) {
        // This runs before the network check, so an empty list reports
        // ERROR_VOICE_ALARM_PARAM_ERROR even when offline.
        if (alarmList == null || alarmList.isEmpty()) {
            if (mSetListener != null) {
                mSetListener.alarmClockSetFailed(ErrorType.ERROR_VOICE_ALARM_PARAM_ERROR);
            }

            return;
        }

        if (!isConnectInternet()) {
            if (mSetListener != null) {
                mSetListener.alarmClockSetFailed(ErrorType.ERROR_NETWORK);
            }

            return;
        }

        if (!isLogin()) {
            if (mSetListener != null) {
                mSetListener.alarmClockSetFailed(ErrorType.ERROR_NOT_LOGIN);
            }

            return;
        }

        final InnerStation station = getAirtnutStation(mac);
        if (station == null) {
            if (mSetListener != null) {
                mSetListener.alarmClockSetFailed(ErrorType.ERROR_NOT_ACTIVATE);
            }

            return;
        }

        AlarmClockForSetRequest request = new AlarmClockForSetRequest(AccountKeeper.getSnsID() + "",
                AccountKeeper.getSessionID(),
                Integer.toString(station.id),
                new RequestCallback<MojiBaseResp>() {
                    @Override
                    public void onRequestSucceed(MojiBaseResp resp) {
                        // Both a null response and a response that is not ok are reported as a
                        // failed write.
                        if (resp != null && resp.ok()) {
                            mHandler.sendEmptyMessage(ALARM_CLOCK_SET_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(ALARM_CLOCK_SET_FAILED);
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        mHandler.sendEmptyMessage(ALARM_CLOCK_SET_FAILED);
                    }
                });
        // The list must be attached before doRequest, or the request is sent without it.
        request.setAlarm(alarmList);
        request.doRequest();
    }

    /**
     * Built on the thread that constructs this object, which needs a Looper. Both listeners are
     * called on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALARM_CLOCK_GET_FAILED:
                    if (mGetListener != null) {
                        // Every failure that happens after a request is sent, whatever its cause,
                        // reaches the listener as ERROR_VOICE_ALARM_FAILED.
                        mGetListener.alarmClockGetFailed(ErrorType.ERROR_VOICE_ALARM_FAILED);
                    }

                    break;
                case ALARM_CLOCK_GET_SUCCESS:
                    if (mGetListener != null) {
                        mGetListener.alarmClockGetSuccess((ClockResp) msg.obj);
                    }

                    break;
                case ALARM_CLOCK_SET_FAILED:
                    if (mSetListener != null) {
                        mSetListener.alarmClockSetFailed(ErrorType.ERROR_VOICE_ALARM_FAILED);
                    }

                    break;
                case ALARM_CLOCK_SET_SUCCESS:
                    if (mSetListener != null) {
                        mSetListener.alarmClockSetSuccess();
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
