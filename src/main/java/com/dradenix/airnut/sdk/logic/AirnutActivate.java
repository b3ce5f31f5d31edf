/*
 * Activation runs as a chain of three asynchronous requests. It first gets an activation code,
 * then a city for the given coordinates, then sends the activation itself with the Wi-Fi details,
 * the code and the city. Each step starts the next only on a good reply. Unbinding finds the
 * stored station for a MAC and sends its id. Asynchronous outcomes pass through one Handler. The
 * early network and login checks instead call the listeners directly on the caller's thread. On
 * success, the account's saved station list is read, changed and saved back.
 */
package com.dradenix.airnut.sdk.logic;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dradenix.airnut.sdk.bean.InnerStation;
import com.dradenix.airnut.sdk.bean.WifiInfo;
import com.dradenix.airnut.sdk.http.ActivatingHouseStationRequest;
import com.dradenix.airnut.sdk.http.ActivatingHouseStationResp;
import com.dradenix.airnut.sdk.http.ApplyActivationRequest;
import com.dradenix.airnut.sdk.http.ApplyActivationResp;
import com.dradenix.airnut.sdk.http.ServerLocationRequest;
import com.dradenix.airnut.sdk.http.ServerLocationResp;
import com.dradenix.airnut.sdk.http.UnbindStationRequest;
import com.dradenix.airnut.sdk.http.base.MojiBaseResp;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.AccountKeeper;
import com.dradenix.airnut.sdk.utils.AppDelegate;
import com.dradenix.airnut.sdk.utils.MojiLog;
import com.dradenix.airnut.sdk.utils.Util;

import java.util.Iterator;
import java.util.List;

/**
 * 空气果激活与解绑：申请激活码，按经纬度查询城市，再把 Wi-Fi 信息与激活码提交激活；
 * 激活成功的空气果保存到当前账号的列表，解绑成功后从列表移除
 */
public class AirnutActivate extends BaseAirnut {
    private static final String TAG = AirnutActivate.class.getSimpleName();
    /**
     * Message codes for the handler; they must stay distinct, since the switch below uses them to
     * choose the listener and the type of msg.obj.
     */
    private final int ACTIVATE_FAILED = 1;
    private final int ACTIVATE_SUCCESS = 2;
    private final int REMOVE_FAILED = 3;
    private final int REMOVE_SUCCESS = 4;

    /**
     * Either listener may be null; every call site checks first, so a missing listener silently
     * drops the outcome.
     */
    private OnActivateListener mActivateListener;
    private OnRemoveListener mRemoveListener;

    public void setOnActivateListener(OnActivateListener listener) {
        mActivateListener = listener;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        mRemoveListener = listener;
    }

    /**
     * 激活空气果
     *
     * @param ssid 空气果要连接的 Wi-Fi
     * @param pwd  Wi-Fi 密码
     * @param lat  纬度
     * @param lan  经度
     * @param type 机器类型
     */
    public void applyActivationHttp(final String ssid, final String pwd, final float lat, final float lan,
                                    final AirnutType type) {
        // Checked before any request, with network first: when both checks fail, the listener
        // hears ERROR_NETWORK, not ERROR_NOT_LOGIN.
        if (!isConnectInternet()) {
            if (mActivateListener != null) {
                mActivateListener.activateFailed(ErrorType.ERROR_NETWORK);
            }
            return;
        }

        if (!isLogin()) {
            if (mActivateListener != null) {
                mActivateListener.activateFailed(ErrorType.ERROR_NOT_LOGIN);
            }
            return;
        }

        // Concatenating with "" turns the account id into text for the request.
        ApplyActivationRequest request = new ApplyActivationRequest("" + AccountKeeper.getSnsID(),
                AccountKeeper.getSessionID(), new RequestCallback<ApplyActivationResp>() {
            @Override
            public void onRequestSucceed(ApplyActivationResp resp) {
                // A reply that is ok but has an empty activation code fails like a bad reply,
                // because the final step needs that code.
                if (resp != null && resp.ok() && !TextUtils.isEmpty(resp.ac)) {
                    queryCity(ssid, pwd, lat, lan, type, resp.ac);
                } else {
                    // Callback failures go through sendMessage instead of calling the listener, so
                    // every asynchronous outcome arrives on the handler's thread.
                    sendMessage(ACTIVATE_FAILED, ErrorType.ERROR_ACTIVATE_FAILED);
                }
            }

            @Override
            public void onRequestErr(Throwable e) {
                MojiLog.e(TAG, e);
                sendMessage(ACTIVATE_FAILED, ErrorType.ERROR_ACTIVATE_FAILED);
            }
        });
        request.doRequest();
    }

    private void queryCity(final String ssid, final String pwd, final float lat, final float lan,
                           final AirnutType type, final String ac) {
        ServerLocationRequest request = new ServerLocationRequest(lat, lan, "",
                new RequestCallback<ServerLocationResp>() {
                    @Override
                    public void onRequestSucceed(ServerLocationResp resp) {
                        // A good reply without a city result fails with ERROR_LOCATION_FAILED,
                        // which tells a location problem apart from an activation one.
                        if (resp != null && resp.ok() && resp.result != null) {
                            activate(ssid, pwd, lat, lan, type, ac, resp.result);
                        } else {
                            sendMessage(ACTIVATE_FAILED, ErrorType.ERROR_LOCATION_FAILED);
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        MojiLog.e(TAG, e);
                        sendMessage(ACTIVATE_FAILED, ErrorType.ERROR_LOCATION_FAILED);
                    }
                });
        request.doRequest();
    }

    private void activate(final String ssid, final String pwd, float lat, float lan,
                          final AirnutType type, String ac, ServerLocationResp.CityEntity city) {
        // Longitude is passed before latitude, each as String.valueOf of the float (39.9f gives
        // "39.9"); swapping them would send the wrong place.
        ActivatingHouseStationRequest request = new ActivatingHouseStationRequest(
                "" + AccountKeeper.getSnsID(), AccountKeeper.getSessionID(), type.getName(),
                String.valueOf(lan), String.valueOf(lat), null, city.city_name, null, null, null,
                ssid, pwd, ac, Util.getMacAddress(AppDelegate.getContext()), type.getValue(), "",
                city.city_id, new RequestCallback<ActivatingHouseStationResp>() {
            @Override
            public void onRequestSucceed(ActivatingHouseStationResp resp) {
                // There are three outcomes. A bad reply or no station gives ERROR_ACTIVATE_FAILED.
                // A station without a MAC gives ERROR_MAC_NULL, since the saved list is matched by
                // MAC. Otherwise the station is saved.
                if (resp == null || !resp.ok() || resp.is == null) {
                    sendMessage(ACTIVATE_FAILED, ErrorType.ERROR_ACTIVATE_FAILED);
                } else if (TextUtils.isEmpty(resp.is.mac)) {
                    sendMessage(ACTIVATE_FAILED, ErrorType.ERROR_MAC_NULL);
                } else {
                    // 同一 MAC 重新激活时替换旧记录，新激活的排在列表最后
                    List<InnerStation> list = AccountKeeper.getInstance().getAirnutList();
                    // Example: saved [A(mac1), B(mac2)] and mac1 activated again gives [B, A'],
                    // never two entries for mac1.
                    removeStation(list, resp.is.mac);
                    list.add(resp.is);
                    AccountKeeper.getInstance().saveAirnutList(list);
                    // The Wi-Fi name and password are saved only after the server confirms
                    // activation.
                    AccountKeeper.getInstance().saveWifiInfo(new WifiInfo(ssid, pwd));
                    // The success payload is the type's name as a String; the handler casts
                    // ACTIVATE_SUCCESS objects to String.
                    sendMessage(ACTIVATE_SUCCESS, type.getName());
                }
            }

            @Override
            public void onRequestErr(Throwable e) {
                MojiLog.e(TAG, e);
                sendMessage(ACTIVATE_FAILED, ErrorType.ERROR_ACTIVATE_FAILED);
            }
        });
        request.doRequest();
    }

    /**
     * 解绑空气果
     *
     * @param mac 目标空气果的MAC地址
     */
    public void removeAirnutBymac(final String mac) {
        if (!isConnectInternet()) {
            if (mRemoveListener != null) {
                mRemoveListener.removeFailed(ErrorType.ERROR_NETWORK);
            }
            return;
        }

        if (!isLogin()) {
            if (mRemoveListener != null) {
                mRemoveListener.removeFailed(ErrorType.ERROR_NOT_LOGIN);
            }
            return;
        }

        // With no stored station for this MAC, removal fails with ERROR_NOT_ACTIVATE before any
        // request is sent.
        InnerStation station = getAirtnutStation(mac);
        if (station == null) {
            if (mRemoveListener != null) {
                mRemoveListener.removeFailed(ErrorType.ERROR_NOT_ACTIVATE);
            }
            return;
        }

        // The server identifies the station by its numeric id as text, not by its MAC.
        UnbindStationRequest request = new UnbindStationRequest("" + AccountKeeper.getSnsID(),
                AccountKeeper.getSessionID(), Integer.toString(station.id),
                new RequestCallback<MojiBaseResp>() {
                    @Override
                    public void onRequestSucceed(MojiBaseResp resp) {
                        if (resp != null && resp.ok()) {
                            List<InnerStation> list = AccountKeeper.getInstance().getAirnutList();
                            // The saved list changes only after the server confirms; on any
                            // failure it is left as it was.
                            removeStation(list, mac);
                            AccountKeeper.getInstance().saveAirnutList(list);
                            // REMOVE_SUCCESS carries no payload; the handler ignores msg.obj for
                            // it.
                            sendMessage(REMOVE_SUCCESS, null);
                        } else {
                            sendMessage(REMOVE_FAILED, ErrorType.ERROR_REMOVE_FAILED);
                        }
                    }

                    @Override
                    public void onRequestErr(Throwable e) {
                        MojiLog.e(TAG, e);
                        sendMessage(REMOVE_FAILED, ErrorType.ERROR_REMOVE_FAILED);
                    }
                });
        request.doRequest();
    }

    /**
     * Removes every entry with this MAC, not just the first. The iterator's remove keeps the
     * traversal valid. Entries whose mac is null never match.
     */
    private static void removeStation(List<InnerStation> list, String mac) {
        Iterator<InnerStation> it = list.iterator();
        while (it.hasNext()) {
            if (mac.equals(it.next().mac)) {
                it.remove();
            }
        }
    }

    private void sendMessage(int what, Object obj) {
        // obtainMessage takes a pooled Message already bound to this handler.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Created during construction with no Looper argument, so the thread that creates this object
     * must have a Looper, and listeners then run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case casts msg.obj to the type its sender put there: ErrorType for failures,
            // String for activation success. Unknown codes are dropped.
            switch (msg.what) {
                case ACTIVATE_FAILED:
                    // The listener is read at delivery time, so one set or cleared after the
                    // request started decides who hears the result.
                    if (mActivateListener != null) {
                        mActivateListener.activateFailed((ErrorType) msg.obj);
                    }
                    break;
                case ACTIVATE_SUCCESS:
                    if (mActivateListener != null) {
                        mActivateListener.activateSuccess((String) msg.obj);
                    }
                    break;
                case REMOVE_FAILED:
                    if (mRemoveListener != null) {
                        mRemoveListener.removeFailed((ErrorType) msg.obj);
                    }
                    break;
                case REMOVE_SUCCESS:
                    if (mRemoveListener != null) {
                        mRemoveListener.removeSuccess();
                    }
                    break;
            }
        }
    };
}
