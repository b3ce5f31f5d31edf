/*
 * Drives the gateway model and forwards its replies to the view. The sub-device list reply is read
 * as JSON text from Result.getData(), and its body's resultCode, resultMsg and data fields are
 * passed on, with data turned into a GateWaySubDevice by Gson. The delete call reports back to the
 * view whatever the result. The add call subscribes so that the bind order is sent, but it ignores
 * the reply. mModel and mView come from BasePresenter and are dereferenced here, so both must be
 * set before these methods run.
 */
package com.lanvirel.android.smarthome.house.activity.gateway;

import android.util.Log;

import com.google.gson.Gson;
import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.entity.GateWaySubDevice;

import java.util.Map;

import org.json.JSONObject;

import rx.functions.Action1;

public class GateWayPresenter extends GateWayContract.Presenter
{
	@Override
	public void getGateWaySubDeviceList(Map<String, Object> requstMap)
	{
		// The view is called when a code-1 reply has a "body", or when the result is null or not
		// code 1. For a code-1 reply, a parse exception or a missing "body" gives the error defaults.
		mModel.getGateWayDeviceList(requstMap).subscribe(new Action1<Result>()
		{
			@Override
			public void call(Result result)
			{
				// Defaults passed to the view when a field is absent or the reply is not code 1.
				String resultCode = "-1";
				String resultMsg = "error";
				GateWaySubDevice gateWaySubDevice = null;
				if (result != null &&  result.getCode() == 1)
				{
					Log.e("GateWaySubDevice", result.getData().toString());
					try
					{
						JSONObject jsonObject = new JSONObject(result.getData().toString());
						if (jsonObject != null)
						{
							if (jsonObject.has("body"))
							{
								JSONObject bodyJSONObject = jsonObject.getJSONObject("body");
								if (bodyJSONObject != null)
								{
									if (bodyJSONObject.has("resultCode"))
										resultCode = bodyJSONObject.getString("resultCode");
									if (bodyJSONObject.has("resultMsg"))
										resultMsg = bodyJSONObject.getString("resultMsg");
									// Example: a body of {"resultCode":"1","data":{...}} with no
									// resultMsg reaches the view as "1", "error" and the parsed
									// device.
									if (bodyJSONObject.has("data"))
									{
										String data = bodyJSONObject.getString("data");
										gateWaySubDevice = new Gson().fromJson(data, GateWaySubDevice.class);
									}
									mView.getGateWaySubDeviceList(resultCode, resultMsg, gateWaySubDevice);
								}
							}
							else
								mView.getGateWaySubDeviceList(resultCode, resultMsg, gateWaySubDevice);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						mView.getGateWaySubDeviceList("-1", "error", null);
					}
				}
				else
				{
					mView.getGateWaySubDeviceList(resultCode, resultMsg, gateWaySubDevice);
				}
			}
		});
	}

	@Override
	public void addGateWaySubDevice(String cuid, String bindingCode)
	{
		// Subscribing is what starts the Observable, so the bind order goes out here even though
		// the Result is dropped.
		mModel.AddGateWayDevice(cuid, bindingCode).subscribe(new Action1<Result>()
		{
			@Override
			public void call(Result result)
			{

			}
		});
	}

	@Override
	public void deleteGateWay(Map<String, Object> requstMap)
	{
		mModel.delsteGateWayDevice(requstMap).subscribe(new Action1<Result>()
		{
			@Override
			public void call(Result result)
			{
				// Both branches call the view, so it hears of every finished delete attempt
				// whatever the code.
				if (result != null &&  result.getCode() == 1)
					mView.deleteGateWay();
				else
					mView.deleteGateWay();
			}
		});
	}
}
