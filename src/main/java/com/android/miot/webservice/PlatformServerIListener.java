/*
 * Declares the calls the app can make to the remote platform service, most taking a request JSON
 * string and returning a Result. PlatformManager implements each one through its WebService
 * client; getDeviceKindAndModel and getResult return the raw reply string instead of a Result.
 */
package com.android.miot.webservice;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvirel.android.Result;
import com.lanvirel.orm.Cu;

import java.util.List;

public interface PlatformServerIListener {

    /**
     * 注册用户
     */
    @NonNull Result regiestCu(String json);


    /**
     * 获取用户所拥有的PU
     */
    @NonNull Result getPuList(Cu cu);


    /**
     * 更新用户密码（修改）
     */
    @Nullable Result updateCuPwd(Cu cu);

    /**
     * PlatformManager returns an empty Result without contacting the service.
     */
    @NonNull Result addObject(String objectName, List<Object> objects);

    /**
     * PlatformManager fetches the named object and returns the payload cut out of the reply.
     */
    @NonNull Result getObject(String objectName);


    /**
     * 用户注册时发送验证码
     */
    @NonNull Result sendRegCode(String json);


    /**
     * 修改密码时发送验证码
     */
    @NonNull
    Result sendPwdCode(Cu cu);

    /**
     * 找回密码时发送验证码
     */
    @NonNull Result sendFindCode(String json);


    /**
     * Sends the user's phone, message and sign for server-side checking of a password change code.
     */
    @NonNull
    Result validatePwdCode(Cu cu);

    /**
     * 获取服务器时间
     */
    @NonNull Result getSystemTime(String json);

    /**
     *  IPC、AP 设备入网、查询设备是否已被注册
     */
    @NonNull Result getAddPu(String json);

    /**
     * Relays a packaged request with the given credentials stamped into each parameter's header;
     * on bad input PlatformManager returns a failed Result instead of throwing.
     */
    Result CommonWebservice(String appId, String appToken, String appVersion, String reqTime, String json);

    /**
     * Like getDeviceKindAndModel, but the reply is wrapped in a Result that fails on an empty
     * reply.
     */
    @NonNull
    Result getKindAndModel(String json);

    /**
     *  获取设备品类、类型各种信息
     */
    String getDeviceKindAndModel(String json);


    /**
     * 得到二维码
     */
    @NonNull
    Result getQrcode(String json);

    /**
     * Each of the following forwards its JSON to the generic service operation and fails only on
     * an empty reply.
     */
    @NonNull
    Result frameCommonRoomWebservice(String json);

    @NonNull
    Result getAccesstoken(String json);

    @NonNull
    Result checkUpdate(String json);

    @NonNull
    Result getIpcPuService(String json);

    @NonNull
    Result paresQRCode(String json);

    @NonNull
    Result getCmsDomain(String json);

    @NonNull
    Result addLog(String json);

    @NonNull
    Result getLaunchAndSceenImage(String json);
    
    /**
     * 获取module返回来的数据
     */
    String getResult(String json);

}
