/*
 * Builds login requests whose callback wraps the caller's. On a response where ok() is true it
 * first stores the session id, SNS id and credentials through AccountKeeper, then forwards the
 * response. Failed responses and errors reach the caller unchanged.
 */
package com.dradenix.airnut.sdk.utils;

import com.dradenix.airnut.sdk.http.MojiLoginRequest;
import com.dradenix.airnut.sdk.http.MojiLoginResp;
import com.dradenix.airnut.sdk.http.base.RequestCallback;

public class AccountManager {

    private static AccountManager sInstance;

    private AccountManager(){
    }

    public static synchronized AccountManager getInstance() {
        if(sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }


    public MojiLoginRequest getRequest(final ACCOUNT_TYPE type, final String account, final String password, final RequestCallback<MojiLoginResp> callback) {
        MojiLoginRequest request = new MojiLoginRequest(account, password, new RequestCallback<MojiLoginResp>() {
            @Override
            public void onRequestSucceed(MojiLoginResp resp) {
                // Storage happens only when ok() is true, but the caller's callback gets every
                // response.
                if(resp.ok()) {
                    AccountKeeper.saveSessionID(resp.session_id);
                    // A non-numeric sns_id throws NumberFormatException here, after the session id
                    // is saved but before credentials are kept and the caller is called back.
                    AccountKeeper.saveSnsID(Integer.parseInt(resp.sns_id));
                    AccountKeeper.getInstance().keepAccountInfo(account, password, type);
                }
                callback.onRequestSucceed(resp);
            }

            @Override
            public void onRequestErr(Throwable e) {
                callback.onRequestErr(e);
            }
        });
        return request;
    }

    public enum ACCOUNT_TYPE {
        MOJI(0);

        /**
         * MOJI carries code 0.
         */
        public int mCode;

        ACCOUNT_TYPE(int code) {
            this.mCode = code;
        }
    }
}
