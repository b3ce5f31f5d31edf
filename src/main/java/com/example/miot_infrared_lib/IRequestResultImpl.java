/*
 * Forwards IRequestResult success and failure results to an IInfraRedCallBack, adding the request
 * code given to setCode; the callback must be set before any result arrives.
 */
package com.example.miot_infrared_lib;

import com.hzy.tvmao.interf.IRequestResult;

public class IRequestResultImpl implements IRequestResult {
    private String mCode;
    /**
     * Static, so every instance reports to whichever callback was set last by any instance.
     */
    private static IInfraRedCallBack sInfraRedCallBack;

    public void setCode(String code){
        mCode = code;
    }

    public void setInfraRedCallBack(IInfraRedCallBack infraRedCallBack){
        sInfraRedCallBack = infraRedCallBack;
    }

    @Override
    public void onSuccess(String s, Object o) {
        sInfraRedCallBack.onSuccess(mCode, s, o);
    }

    @Override
    public void onFail(Integer code, String msg) {
        sInfraRedCallBack.onFail(mCode, code, msg);
    }
}
