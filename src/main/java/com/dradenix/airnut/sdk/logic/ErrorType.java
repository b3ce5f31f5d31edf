/*
 * A fixed set of failure outcomes, each pairing a numeric code with a message text. Listeners
 * receive a constant and read both parts through the getters. Codes are grouped by hundreds per
 * feature: 0–3 general, 100s activation, 200s detection, 300 data, 400 voice, 500 detect command,
 * 600 volume, 700s interval and 800s alarms.
 */
package com.dradenix.airnut.sdk.logic;

/**
 * 空气果操作失败时对应的错误信息枚举
 * 示例：当空气果激活失败时，若想知道错误的类型和原因，则必须调用getErrorType()和getErrorInfo()方法
 * 1. getErrorType() 表示错误类型
 * 2. getErrorInfo() 表示错误信息。如"激活失败"
 */
public enum ErrorType {

    ERROR_NETWORK(0, "网络异常"),

    /**
     * SDK登录账户失败
     */
    ERROR_LOGIN_FAILED(1, "登录失败"),

    /**
     * 空气果操作必须先登陆账号
     */
    ERROR_NOT_LOGIN(2, "尚未登录"),

    /**
     * 无效的空气果MAC地址
     */
    ERROR_MAC_NULL(3, "MAC地址为空"),

    /**
     * 空气果激活成功
     */
    ERROR_ACTIVATE_SUCCESS(101, "激活成功"),

    /**
     * 空气果激活失败
     */
    ERROR_ACTIVATE_FAILED(102, "激活失败"),

    /**
     * 尚未激活。用户必须在激活成功后才能进行空气果的其他操作
     */
    ERROR_NOT_ACTIVATE(102, "尚未激活"),

    /**
     * 未能根据经纬度查询到城市
     */
    ERROR_LOCATION_FAILED(103, "未能查询到经纬度对应的城市"),

    /**
     * 空气果解绑失败
     */
    ERROR_REMOVE_FAILED(104, "删除已激活设备失败"),

    /**
     * 发送检测指令失败
     */
    ERROR_DETECT_FAILED(200, "发送检测指令失败"),

    /**
     * 检测结果获取失败
     */
    ERROR_DETECT_RESULT_FAILED(201, "查询检测进度失败或超时"),

    /**
     * 获取空气果检测数据失败
     */
    ERROR_DATA_REQUEST_FAILED(300, "获取空气果检测数据失败"),

    /**
     * 播放语音失败
     */
    ERROR_PLAY_VOICE_FAILED(400, "空气果语音播报失败"),

    /**
     * 向空气果发送检测指令失败
     */
    ERROR_DETACTION_FAILED(500, "向空气果发送检测指令失败"),

    /**
     * 音量调节失败
     */
    ERROR_VOLUME_SET_FAILED(600, "音量设置失败"),

    /**
     * 检测间隔获取失败
     */
    ERROR_TIME_INTERVAL_FAILED(700, "读取检测间隔失败"),

    /**
     * 获取间隔时间参数错误
     */
    ERROR_TIME_INTERVAL_PARAM_ERROR(701, "参数错误"),

    /**
     * 语音闹钟读取或设置失败
     */
    ERROR_VOICE_ALARM_FAILED(800, "读取检测间隔失败"),

    /**
     * 语音闹钟参数错误
     */
    ERROR_VOICE_ALARM_PARAM_ERROR(801, "参数错误");

    private int errorType;

    /**
     * Not final. setErrorInfo can replace the text the constructor gave it.
     */
    private String errorInfo;

    ErrorType(int errorType, String errorInfo) {
        this.errorType = errorType;
        this.errorInfo = errorInfo;
    }

    /**
     * Codes are not unique, because 102 belongs to both ERROR_ACTIVATE_FAILED and
     * ERROR_NOT_ACTIVATE. To tell such cases apart, compare the constants rather than this value.
     */
    public int getErrorType() {
        return errorType;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Each enum constant is a single instance, so every holder of this constant sees the new text.
     * Nothing restores the text set by the constructor.
     */
    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
