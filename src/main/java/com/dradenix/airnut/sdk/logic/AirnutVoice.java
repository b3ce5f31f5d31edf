/*
 * Asks the server to make an activated device play a voice broadcast, and reports the result to
 * one OnVoiceListener. playVoice checks the network, then the login, then that the MAC is bound to
 * the account, and it stops at the first check that fails. Otherwise it sends a
 * VoiceBroadcastRequest. The request's callback turns the response into a message for mHandler,
 * and the handler calls the listener.
 */
package com.dradenix.airnut.sdk.logic;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.VoiceBroadcastRequest;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.AccountKeeper;

/**
 * 空气果语音相关的逻辑处理类
 */
public class AirnutVoice extends BaseAirnut {

    /**
     * These what codes are read only by this class's mHandler, so sibling classes can reuse the
     * same numbers without clashing.
     */
    private final int PLAY_VOICE_FAILED = 1;

    private final int PLAY_VOICE_SUCCESS = 2;

    /**
     * Only one listener is kept. Setting another replaces it, and null drops every result without
     * notice.
     */
    private OnVoiceListener mListener;

    /**
     * 设置语音操作监听器
     * @param listener 监听器
     */
    public void setOnVoiceListener(OnVoiceListener listener) {

        mListener = listener;
    }

    /**
     * 空气果播放语音报送
     * @param mac 目标空气果的MAC地址
     */
    public void playVoice(String mac) {
        // Failures in these early checks reach the listener at once on the caller's thread, but
        // request results arrive later through mHandler.
        if (!isConnectInternet()) {
            if (mListener != null) {
                mListener.playVoiceFailed(ErrorType.ERROR_NETWORK);
            }

            return;
        }

        if (!isLogin()) {
            if (mListener != null) {
                mListener.playVoiceFailed(ErrorType.ERROR_NOT_LOGIN);
            }

            return;
        }

        final InnerStation station = getAirtnutStation(mac);
        if (station == null) {
            if (mListener != null) {
                mListener.playVoiceFailed(ErrorType.ERROR_NOT_ACTIVATE);
            }

            return;
        }

        // The numeric SNS id goes out as a decimal string, while the station id from the account
        // list goes out as an int.
        VoiceBroadcastRequest request = new VoiceBroadcastRequest(Integer.toString(AccountKeeper.getSnsID()),
                AccountKeeper.getSessionID(),
                station.id,
                new RequestCallback<MojiBaseResp>() {
                    @Override
                    public void onRequestSucceed(MojiBaseResp resp) {
                        if (resp.ok()) {
                            mHandler.sendEmptyMessage(PLAY_VOICE_SUCCESS);
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = ErrorType.ERROR_PLAY_VOICE_FAILED;
                            msg.what = PLAY_VOICE_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        // The Throwable is dropped, so every transport error reaches the listener
                        // as the same ERROR_PLAY_VOICE_FAILED constant.
                        Message msg = mHandler.obtainMessage();
                        msg.obj = ErrorType.ERROR_PLAY_VOICE_FAILED;
                        msg.what = PLAY_VOICE_FAILED;
                        mHandler.sendMessage(msg);
                    }
                });
        request.doRequest();
    }

    /**
     * Handler() with no Looper binds to the thread that builds this object. That thread must have
     * a Looper, and the listener then runs on it, not on the request's callback thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_VOICE_FAILED:
                    if (mListener != null) {
                        mListener.playVoiceFailed((ErrorType) msg.obj);
                    }

                    break;
                case PLAY_VOICE_SUCCESS:
                    if (mListener != null) {
                        mListener.playVoiceSuccess();
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
