/*
 * Provides one shared entry point to the VspOperation login and send calls. Each method wraps the
 * outcome in a Result instead of throwing. The JSON-based senders dig nested containerData and
 * data fields out of the input, pick the target id and payload, and pass them to toPu or toCu.
 * Parsing and number errors become a format-failure Result.
 */
package com.lanvirel.android.smarthome.house.activity.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.miot.bind.Bind;
import com.ralvolin.qiaoqiao.VspOperation;
import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.orm.Cu;
import com.lanvirel.orm.Pu;

import org.json.JSONObject;

public class Api {
    @Nullable
    public static Api instance = null;

    @Nullable
    public static Api getInstance() {
        // The second check inside the lock stops a thread that waited on the lock from replacing
        // an instance another thread just created.
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api();
                }
            }
        }
        return instance;
    }

    @Nullable
    public Bind getBind() {
        PubApplication appcation = (PubApplication) PubApplication.getInstance();
        return appcation == null ? null : appcation.getBind();
    }

    @NonNull
    public Result login(@NonNull Cu cu) {
        Result result = new Result();
        // On success the numeric VspOperation.cuId is written into cu as text and cu becomes the
        // result data. On failure failCode serves as both the message and the code.
        if (VspOperation.Login(cu.getName(), cu.getPassword())) {
            cu.setId(VspOperation.cuId + "");
            result.success(cu);
        } else {
            result.fail(VspOperation.failCode + "");
            result.setCode(VspOperation.failCode);
        }
        return result;
    }

    @NonNull
    public Result send(String json) {
        Result result = new Result();

        try {
            String puId;
            String uart;
            String content;
            JSONObject jsonObject;
            JSONObject containerData;
            JSONObject data;

            // Each level is parsed from the string form of its field. A missing key, malformed
            // JSON or a non-numeric puId lands in the catch as a format failure.
            jsonObject = new JSONObject(json);
            // 获得containerData节点内容
            containerData = new JSONObject(jsonObject.getString("containerData"));
            // 获得data节点内容
            data = new JSONObject(containerData.getString("data"));
            puId = data.getString("puId");
            uart = data.getString("uartData");

            // UART data beginning with a smartMusic code object goes through
            // buildJsonLinkBindMake; any other text goes through doLinkBindMake.
            if (uart.startsWith("{\"code\":\"smartMusic\"")) {
                content = MmwParseUartUtils.buildJsonLinkBindMake(uart);
            } else {
                content = MmwParseUartUtils.doLinkBindMake(uart);
            }

            // On success the result data is VspOperation.sendCode rather than a message string.
            if (VspOperation.toPu(Integer.parseInt(puId), content, 1, 0)) {
                result.success(VspOperation.sendCode);
            } else {
                result.fail("发送数据到设备失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.fail("数据格式异常!");
        }
        return result;
    }

    @NonNull
    public Result send(@NonNull Pu pu, String data) {
        Result result = new Result();
        try {
            // pu.getId() must parse as an int; otherwise the exception is reported as a format
            // failure.
            if (VspOperation.toPu(Integer.parseInt(pu.getId()), data, 1, 0)) {
                result.success("发送数据到设备成功");
            } else {
                result.fail("发送数据到设备失败!");
            }
        } catch (Exception e) {
            result.fail("数据格式异常!");
        }
        return result;
    }

    @NonNull
    public Result sendCu(String json) {
        Result result = new Result();
        try {
            String container;
            JSONObject jsonObject = new JSONObject(json);
            container = jsonObject.getString("container");
            // Only container vsp with code cuToCu sends anything. Other inputs return the Result
            // as constructed, with neither success nor fail called on it.
            if (container.equals("vsp")) {

                JSONObject containerData = new JSONObject(jsonObject.getString("containerData"));

                String code = containerData.getString("code");

                if (code.equals("cuToCu")) {
                    String toCuId;
                    String ttData;
                    JSONObject data = new JSONObject(containerData.getString("data"));
                    toCuId = data.getString("toCuId");
                    ttData = data.getString("ttData");

                    if (VspOperation.toCu(Integer.parseInt(toCuId), ttData, 1, 0)) {
                        result.success("发送数据到设备成功");
                    } else {
                        result.fail("发送数据到设备失败!");
                    }

                }
            }
        } catch (Exception e) {
            result.fail("数据格式异常!");
        }
        return result;
    }

}
