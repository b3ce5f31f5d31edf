/*
 * Builds a login request that is posted as a JSON body to the UGC host. The constructor fills one
 * parameter set with the name, the password and the MOJI account type code. setOauthInfo may then
 * put a third-party type code and profile fields into that same set, and setParams just returns
 * the set. So any setOauthInfo call has to come before doRequest. The reply is mapped to
 * MojiLoginResp.
 */
package com.dradenix.airnut.sdk.http;

import com.google.gson.Gson;
import com.dradenix.airnut.sdk.http.base.BaseLiveAsyncRequest;
import com.dradenix.airnut.sdk.http.base.HttpMethodEnum;
import com.dradenix.airnut.sdk.http.base.MojiRequestParams;
import com.dradenix.airnut.sdk.http.base.RequestCallback;
import com.dradenix.airnut.sdk.utils.AccountManager;
import com.dradenix.airnut.sdk.utils.MojiLog;

import org.json.JSONException;

/**
 * 用户登录
 *
 */
public class MojiLoginRequest extends BaseLiveAsyncRequest<MojiLoginResp> {
    private static final String URL = "/sns/json/account/login";
    private static final String TAG = "MojiLoginRequest";

    /**
     * Filled at construction and returned as is by setParams, so later setOauthInfo calls reach
     * this same request.
     */
    private MojiRequestParams mParams = new MojiRequestParams();


    public MojiLoginRequest(String loginName, String loginPwd, final RequestCallback<MojiLoginResp> requestCallback) {
        super(URL, requestCallback);
        mParams.put("login_name", loginName);
        mParams.put("login_pwd", loginPwd);
        // Default type for a plain account login; setOauthInfo puts user_type again with the
        // third-party code.
        mParams.put("user_type", String.valueOf(AccountManager.ACCOUNT_TYPE.MOJI.mCode));
    }

    @Override
    protected MojiRequestParams setParams() {
        return mParams;
    }

    @Override
    protected HttpMethodEnum httpMethodEnum() {
        return HttpMethodEnum.POST;
    }

    /**
     * 设置第三方登陆信息
     *
     * @param type      第三方类型
     * @param nickName  昵称
     * @param avatarUrl 头像
     * @param sex       性别
     * @param  birth      生日
     * @param sign      签名
     * @return request
     */
    public MojiLoginRequest setOauthInfo(AccountManager.ACCOUNT_TYPE type, String nickName, String avatarUrl, String sex, long birth, String sign) {
        mParams.put("user_type", String.valueOf(type.mCode));
        mParams.put("nick", nickName);
        mParams.put("face", avatarUrl);
        mParams.put("sex", sex);
        mParams.put("birth", String.valueOf(birth));
        mParams.put("sign", sign);
        // Returns this so the call can be chained straight after the constructor.
        return this;
    }

    @Override
    protected MojiLoginResp parseJson(String jsonString) throws JSONException {
        // the response carries the session id, so only its size is logged
        MojiLog.d(TAG, "jsonString length = " + (jsonString == null ? 0 : jsonString.length()));
        return new Gson().fromJson(jsonString, MojiLoginResp.class);
    }
}
