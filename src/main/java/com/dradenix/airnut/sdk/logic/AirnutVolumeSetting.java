/*
 * Sets the speaker volume of an activated device on the server and, after the server confirms,
 * stores the new value locally through AccountKeeper. The local checks run in this order: network,
 * login, then the device bound to the account, and the first that fails is reported at once.
 * Request results go through mHandler. On failure the handler writes the text into
 * ERROR_VOLUME_SET_FAILED and then calls the listener.
 */
package com.dradenix.airnut.sdk.logic;

import android.os.Handler;
import android.os.Message;

import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.http.VolumeSettingsRequest;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.AccountKeeper;

/**
 * 空气果音量调节相关的逻辑处理类
 */
public class AirnutVolumeSetting extends BaseAirnut {

    /**
     * These codes are private to this class's handler.
     */
    private final int SET_VOLUME_FAILED = 1;

    private final int SET_VOLUME_SUCCESS = 2;

    private OnVolumeListener mListener;

    /**
     * 设置音量调节监听器
     */
    public void setOnVolumeListener(OnVolumeListener listener) {
        mListener = listener;
    }

    /**
     * 设置空气果音量大小
     * @param mac 目标空气果的MAC地址
     * @param volume 要设置的音量大小
     */
    public void volumeSettingsHttp(String mac, final int volume) {
        // The volume is not range-checked here. It is sent as a decimal string, so 7 becomes "7".
        if (!isConnectInternet()) {
            if (mListener != null) {
                mListener.setVolumeFailed(ErrorType.ERROR_NETWORK);
            }
            return;
        }

        if (!isLogin()) {
            if (mListener != null) {
                mListener.setVolumeFailed(ErrorType.ERROR_NOT_LOGIN);
            }

            return;
        }

        final InnerStation station = getAirtnutStation(mac);
        if (station == null) {
            if (mListener != null) {
                mListener.setVolumeFailed(ErrorType.ERROR_NOT_ACTIVATE);
            }

            return;
        }

        // The station id goes out as an int and the volume as a string.
        VolumeSettingsRequest request = new VolumeSettingsRequest(AccountKeeper.getSnsID() + "",
                AccountKeeper.getSessionID(),
                station.id, Integer.toString(volume),
                new RequestCallback<MojiBaseResp>() {
                    @Override
                    public void onRequestSucceed(MojiBaseResp resp) {
                        if (resp.ok()) {
                            // The volume is saved only after the server accepts it, keyed by the
                            // station id string. For example, station 12 at volume 5 stores ("12",
                            // "5").
                            AccountKeeper.saveStationVolume(Integer.toString(station.id), Integer.toString(volume));
                            mHandler.sendEmptyMessage(SET_VOLUME_SUCCESS);
                        } else {
                            // The handler writes this text into the shared enum constant just before
                            // delivery. The server's message stays in ERROR_VOLUME_SET_FAILED for
                            // every later reader until it is set again.
                            Message msg = mHandler.obtainMessage();
                            msg.obj = resp.rc.p;
                            msg.what = SET_VOLUME_FAILED;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        Message msg = mHandler.obtainMessage();
                        // A transport failure passes the Throwable's toString() as the error text.
                        msg.obj = e.toString();
                        msg.what = SET_VOLUME_FAILED;
                        mHandler.sendMessage(msg);
                    }
                });

        request.doRequest();
    }

    /**
     * Bound to the constructing thread's Looper, so the enum text update and the listener call
     * both run on that thread, in that order.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_VOLUME_FAILED:
                    // Both senders put a String in msg.obj, which this cast relies on.
                    ErrorType.ERROR_VOLUME_SET_FAILED.setErrorInfo((String) msg.obj);
                    if (mListener != null) {
                        mListener.setVolumeFailed(ErrorType.ERROR_VOLUME_SET_FAILED);
                    }

                    break;
                case SET_VOLUME_SUCCESS:
                    if (mListener != null) {
                        mListener.setVolumeSuccess();
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
