/*
 * Facade over the EZOpenSDK library that forwards device, token, playback and Wi-Fi calls to
 * either the domestic EZOpenSDK or the global EZGlobalSDK. The SDK is chosen on every call by the
 * static flag EzOpenManager.isOverseas. One lazily created instance holds a reference to each SDK.
 * Every public method first runs checkEffective, which fetches the current region's SDK if its
 * field is still null, so a flag changed after construction still reaches a usable SDK.
 * BaseException from the SDKs is not caught and reaches the caller unchanged.
 */
package com.lanvirel.android.ezopen.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.Calendar;
import java.util.List;

/**
 * <p>Title: EzCommonOpenSDK</p>
 *
 * <p>Description: 封装 萤石设备操作sdk , 根据 EzOpenManager.isOverseas 选择国内或海外 sdk
 * 部分功能操作需要 验证码 例如：setDeviceEncryptStatus  </p>
 */
public class EzCommonOpenSDK {

    /**
     * The single shared instance, created by the first getInstance call.
     */
    private static EzCommonOpenSDK sEzDeviceSDK;

    /**
     * Domestic SDK handle; it stays null until the constructor or checkEffective fills it while
     * isOverseas is false.
     */
    private EZOpenSDK mEZOpenSDK = null;

    /**
     * Global SDK handle; it is filled only while isOverseas is true.
     */
    private EZGlobalSDK mEzGlobalSDK = null;

    /**
     * Only the SDK for the region active at this moment is fetched; checkEffective supplies the
     * other one if the flag later flips.
     */
    private EzCommonOpenSDK() {
        if (EzOpenManager.isOverseas) {
            mEzGlobalSDK = EZGlobalSDK.getInstance();
        } else {
            mEZOpenSDK = EZOpenSDK.getInstance();
        }
    }

    /**
     * Creation happens under the class lock, so two threads cannot both see null and build two
     * instances.
     */
    public static EzCommonOpenSDK getInstance() {
        synchronized (EzCommonOpenSDK.class) {
            if (sEzDeviceSDK == null) {
                sEzDeviceSDK = new EzCommonOpenSDK();
            }
        }
        return sEzDeviceSDK;
    }

    /**
     * 获取设备信息
     *
     * @param deviceSerial 设备序列号
     */
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        // Runs first so that the field for the current region is non-null before the dereference
        // below.
        checkEffective();
        // A null or empty serial returns null without calling either SDK, because
        // TextUtils.isEmpty treats both the same way; any other serial goes to the SDK picked by
        // the flag.
        return TextUtils.isEmpty(deviceSerial) ? null :
                EzOpenManager.isOverseas ? mEzGlobalSDK.getDeviceInfo(deviceSerial)
                        : mEZOpenSDK.getDeviceInfo(deviceSerial);
    }

    /**
     * 设置accessToken
     *
     * @param accessToken 用户申请的accessToken
     */

    public void setAccessToken(String accessToken) {
        // The token is handed only to the current region's SDK; if isOverseas changes later, the
        // other SDK has not received this token.
        checkEffective();
        if (EzOpenManager.isOverseas) {
            mEzGlobalSDK.setAccessToken(accessToken);
        } else {
            mEZOpenSDK.setAccessToken(accessToken);
        }
    }

    /**
     * 获取AccessToken
     *
     * @return 用户全局accessToken
     */

    public String getAccessToken() {
        checkEffective();
        // Unlike setAccessToken, this reads the token back from the SDK's own token object, not
        // from any field here.
        return EzOpenManager.isOverseas ? mEzGlobalSDK.getEZAccessToken().getAccessToken() :
                mEZOpenSDK.getEZAccessToken().getAccessToken();
    }


    /**
     * Unlike getDeviceInfo, an empty serial is not filtered here and goes to the SDK as is.
     */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) throws BaseException {
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.probeDeviceInfo(deviceSerial, deviceType) :
                mEZOpenSDK.probeDeviceInfo(deviceSerial, deviceType);
    }

    /**
     * 添加一个 萤石设备
     *
     * @param deviceSerial 设备序列号
     * @param verifyCode   验证码
     */
    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        // The serial and verify code are forwarded unchecked, and the SDK's boolean result is
        // returned directly.
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.addDevice(deviceSerial, verifyCode) :
                mEZOpenSDK.addDevice(deviceSerial, verifyCode);
    }


    /**
     * Paging values and the time window pass through untouched; no range or ordering check is done
     * here.
     */
    public List<EZAlarmInfo> getAlarmList(String deviceSerial, int pageIndex, int pageSize, Calendar beginTime, Calendar endTime) throws BaseException {
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.getAlarmList(deviceSerial, pageIndex, pageSize, beginTime, endTime) :
                mEZOpenSDK.getAlarmList(deviceSerial, pageIndex, pageSize, beginTime, endTime);
    }

    /**
     * Returns the SDK's capture result string as it is.
     */
    public String captureCamera(String deviceSerial, int cameraNo) throws BaseException {
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.captureCamera(deviceSerial, cameraNo) :
                mEZOpenSDK.captureCamera(deviceSerial, cameraNo);
    }

    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.getStorageStatus(deviceSerial) :
                mEZOpenSDK.getStorageStatus(deviceSerial);
    }

    /**
     * The partition index is forwarded as given, with no bounds check here.
     */
    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.formatStorage(deviceSerial, partitionIndex) :
                mEZOpenSDK.formatStorage(deviceSerial, partitionIndex);
    }

    /**
     * 控制云台
     *
     * @param deviceSerial 设备序列号
     * @param cameraNo     通道号
     * @param command      PTZ指令,枚举,{@link EZConstants.EZPTZCommand}
     * @param action       PTZ操作,枚举,{@link EZConstants.EZPTZAction}
     * @param speed        控制速度
     */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) throws BaseException {
        // The command and action must be values of the SDK enums; the speed is forwarded without
        // limits.
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.controlPTZ(deviceSerial, cameraNo, command, action, speed) :
                mEZOpenSDK.controlPTZ(deviceSerial, cameraNo, command, action, speed);
    }

    /**
     * 设置视频质量
     *
     * @param deviceSerial 设备序列号
     * @param cameraNo     通道号
     * @param videoLevel   视频质量
     */
    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        // The video level is forwarded as a raw int with no validation here.
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.setVideoLevel(deviceSerial, cameraNo, videoLevel) :
                mEZOpenSDK.setVideoLevel(deviceSerial, cameraNo, videoLevel);
    }

    /**
     * 检索录像文件
     *
     * @param deviceSerial 设备序列号
     * @param cameraNo     通道号
     * @param startTime    开始时间
     * @param endTime      结束时间
     */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        // Both calendar bounds are passed through, so the caller owns their order and time zone.
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, endTime) :
                mEZOpenSDK.searchRecordFileFromDevice(deviceSerial, cameraNo, startTime, endTime);
    }

    /**
     * 设置设备的布防信息
     *
     * @param deviceSerial 设备序列号
     * @param defence      布防状态
     */
    public boolean setDefence(String deviceSerial, EZConstants.EZDefenceStatus defence) throws BaseException {
        // The defence state is an SDK enum, forwarded with the chosen SDK's boolean result.
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.setDefence(deviceSerial, defence) :
                mEZOpenSDK.setDefence(deviceSerial, defence);
    }

    /*************************************************************************/
    /*                        需要验证码的操作方法                               */
    /*************************************************************************/

    /**
     * 设置设备的加密状态
     *
     * @param deviceSerial 设备序列号
     * @param validateCode 设备验证码
     * @param encrypt      加密状态
     */
    public boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean encrypt) throws BaseException {
        // The device's validation code is sent unmodified together with the target encryption
        // state.
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.setDeviceEncryptStatus(deviceSerial, validateCode, encrypt)
                : mEZOpenSDK.setDeviceEncryptStatus(deviceSerial, validateCode, encrypt);
    }

    // 控制镜像翻转
    public void controlVideoFlip(String deviceSerial, int cameraNo, EZConstants.EZPTZDisplayCommand command) throws BaseException {
        // This method has no return value, so a caller learns of failure only through a thrown
        // BaseException.
        checkEffective();
        if (EzOpenManager.isOverseas) {
            mEzGlobalSDK.controlVideoFlip(deviceSerial, cameraNo, command);
        } else {
            mEZOpenSDK.controlVideoFlip(deviceSerial, cameraNo, command);
        }
    }

    /**
     * Unlike most wrappers here, this declares no BaseException; the player comes from whichever
     * SDK matches the current region.
     */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.createPlayer(deviceSerial, cameraNo)
                : mEZOpenSDK.createPlayer(deviceSerial, cameraNo);
    }

    /**
     * 删除萤石设备
     *
     * @param deviceSerial 设备序列号
     */
    public boolean deleteDevice(String deviceSerial) throws BaseException {
        // The SDK's boolean result is returned unchanged.
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.deleteDevice(deviceSerial) :
                mEZOpenSDK.deleteDevice(deviceSerial);
    }

    /**
     * Results arrive through the callback rather than a return value. The matching stopConfigWiFi
     * also picks its SDK from isOverseas, so the flag should stay the same between the two calls.
     */
    public void startConfigWifi(Context context, String deviceSerial, String ssid, String password, EZOpenSDKListener.EZStartConfigWifiCallback back) {
        checkEffective();
        if (EzOpenManager.isOverseas) {
            mEzGlobalSDK.startConfigWifi(context, deviceSerial, ssid, password, back);
        } else {
            mEZOpenSDK.startConfigWifi(context, deviceSerial, ssid, password, back);
        }
    }

    /**
     * Stops Wi-Fi configuration on the current region's SDK and returns its boolean result.
     */
    public boolean stopConfigWiFi() {
        checkEffective();
        return EzOpenManager.isOverseas ? mEzGlobalSDK.stopConfigWiFi() : mEZOpenSDK.stopConfigWiFi();
    }

    // 确保当前区域对应的 sdk 实例可用
    private void checkEffective() {
        // Example: an instance built while the flag was false has a null mEzGlobalSDK. After the
        // flag becomes true, the first call fetches EZGlobalSDK.getInstance() and stores it, and
        // later calls reuse that reference.
        if (EzOpenManager.isOverseas) {
            // An existing reference is kept; getInstance is called only while the field is null.
            mEzGlobalSDK = mEzGlobalSDK == null ? EZGlobalSDK.getInstance() : mEzGlobalSDK;
            if (mEzGlobalSDK == null) {
                // Throwing here with a named message means a failed fetch shows up before any SDK
                // method is invoked.
                throw new NullPointerException("mEzGlobalSDK can not be null");
            }
        } else {
            mEZOpenSDK = mEZOpenSDK == null ? EZOpenSDK.getInstance() : mEZOpenSDK;
            if (mEZOpenSDK == null) {
                throw new NullPointerException("mEZOpenSDK can not be null");
            }
        }
    }

}
