/*
 * Implements the Bind operations on top of VspOperation's static calls and wraps each outcome in a
 * Result. The string-taking send methods unpack nested JSON, where containerData and data are
 * themselves JSON-encoded strings. They then parse the target id as an integer and forward the
 * payload, and any parse or lookup error becomes a single format-error failure. Login and logout
 * go straight to VspOperation; login copies the platform's cu id or fail code from its static
 * fields.
 */
package com.android.miot.bind;

import android.support.annotation.NonNull;

import com.ralvolin.qiaoqiao.VspOperation;
import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.orm.Cu;
import com.lanvirel.orm.Pu;

import org.json.JSONObject;

public class PlatformBind extends Bind {

	@Override
	@NonNull
	public Result sendCu(String content) {
		Result result = new Result();
		try {
			JSONObject jsonobject =new JSONObject(content);
			// Only a "vsp" container with code "cuToCu" is handled; any other container or code
			// returns the Result with neither success nor fail set.
			if(jsonobject.getString("container").equals("vsp")){
				JSONObject containerData = new JSONObject(jsonobject.getString("containerData"));
				String $code=containerData.getString("code");
				if($code.equals("cuToCu")){
					JSONObject data = new JSONObject(containerData.getString("data"));
					String toCuId=data.getString("toCuId");
					String ttData=data.getString("ttData");
	        		// toCuId must be a decimal integer string: "12" is sent as 12, while "abc"
	        		// throws NumberFormatException and lands in the catch below.
	        		if(VspOperation.toCu(Integer.parseInt(toCuId), ttData, 1, 0)){
	        			result.success("发送数据到设备成功");
	        		}else{
	        			result.fail("发送数据到设备失败!");
	        		}
				}
			}
		} catch (Exception e) {
			result.fail("数据格式异常!");
		}
		return result;
	}

	@Override
	@NonNull
	public Result send(String content) {
		Result result = new Result();
		try {
			JSONObject  jsonobject=new JSONObject(content);
			JSONObject  containerData= new JSONObject(jsonobject.getString("containerData"));
			JSONObject  $data=new JSONObject(containerData.getString("data"));
			String $puId=$data.getString("puId");
			String $uartData=$data.getString("uartData");
			String $jsonContent="";

			// Music payloads, recognised by this exact JSON prefix with no whitespace, go through
			// the JSON builder; all other uartData goes through the link-bind builder.
			if($uartData.startsWith("{\"code\":\"smartMusic\"")){
				 $jsonContent=MmwParseUartUtils.buildJsonLinkBindMake($uartData);
			}else{
				 $jsonContent=MmwParseUartUtils.doLinkBindMake($uartData);
			}
			if(VspOperation.toPu(Integer.parseInt($puId), $jsonContent, 1, 0)){
				// On success the Result carries VspOperation.sendCode, boxed as an Integer and
				// read right after toPu returns.
				result.success(
						Integer.valueOf(VspOperation.sendCode));
			}else{
				result.fail("发送数据到设备失败!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.fail("数据格式异常!");
		}
		return result;
	}

	@Override
	@NonNull
	public Result send(@NonNull Pu pu, String content) {
		Result result = new Result();
		try {
			// Unlike send(String), the content is forwarded unparsed; a non-numeric Pu id reaches
			// the catch as a format error.
			if(VspOperation.toPu(Integer.parseInt(pu.getId()), content, 1, 0)){
				result.success("发送数据到设备成功");
			}else{
				result.fail("发送数据到设备失败!");
			}
		} catch (Exception e) {
			result.fail("数据格式异常!");
		}
		return result;
	}

	@Override
	@NonNull
	public Result loginCu(@NonNull Cu cu) {
		Result result = new Result();
		if (VspOperation.Login(cu.getName(), cu.getPassword())) {
			// The cu id is stored as a string on the caller's Cu, so the Result holds the same
			// object that was passed in, now carrying its id.
			cu.setId(""+VspOperation.cuId);
			result.success(cu);
		} else {
			// The fail code is used both as the message text and as the numeric result code.
			result.fail("" + VspOperation.failCode);
			result.setCode(VspOperation.failCode);
		}
		return result;
	}

	@Override
	@NonNull
	public Result logoutCu(Cu cu) {
		// Logout runs first, and the Result reports success regardless of what Logout did.
		VspOperation.Logout(null);
		Result result = new Result();
		result.success("已经登出平台!");

		return result;
	}

}
