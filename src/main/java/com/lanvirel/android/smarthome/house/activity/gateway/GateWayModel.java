/*
 * Implements the gateway Model by wrapping each blocking call in an rx Observable that runs on the
 * io scheduler and delivers on the Android main thread. Adding a sub-device builds a link-bind
 * order from the given string and sends it through the Api binding to a Pu carrying the given id.
 * Listing and unbinding post a head map with a command code, plus the caller's map as body, to the
 * shared platformManager. Each Observable emits one Result and then completes, and nothing is sent
 * until something subscribes.
 */
package com.lanvirel.android.smarthome.house.activity.gateway;

import android.support.annotation.NonNull;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.activity.api.Api;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.util.MmwParseUartUtils;
import com.lanvirel.orm.Pu;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GateWayModel implements GateWayContract.Model
{
	/**
	 * 添加网关子设备
	 *
	 */
	@Override
	public Observable<Result> AddGateWayDevice(final String puId, final String uart)
	{
		return Observable.create(new Observable.OnSubscribe<Result>()
		{
			@Override
			public void call(@NonNull Subscriber<? super Result> subscriber)
			{ 
				Result result = new Result();
				Pu pu = new Pu();
				pu.setId(puId);
				// The second argument is turned into the order text here, before the binding is
				// checked, so the order is built even when it cannot be sent.
				String link_order = MmwParseUartUtils.doLinkBindMake(uart);
				// With no binding, the empty Result made above is emitted instead of a send reply,
				// so subscribers still get one value.
				if (Api.getInstance().getBind() != null)
				{
					result = Api.getInstance().getBind().send(pu, link_order);	 
				} 
				subscriber.onNext(result);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<Result> getGateWayDeviceList(final Map<String, Object> requstMap)
	{ 
		return Observable.create(new Observable.OnSubscribe<Result>()
		{
			@Override
			public void call(@NonNull Subscriber<? super Result> subscriber)
			{
				// The caller's map is used as the body by reference, so entries it holds when the
				// Observable is subscribed are the ones sent.
				Map<String, Object> body = requstMap;
				Map<String, Object> head = new HashMap<String, Object>();
				// The code entry selects the platform command; the delete request below uses
				// unbindSubPu and sets no appId entry.
				head.put("code", "getSubPus");
				head.put("accessKey", "");
				head.put("accessToken", "");
				head.put("appId", "com.lanvirel.android.smarthome");

				// The head and body are merged into request parameters first, then sent in one
				// call on the io thread.
				Result data = BaseModel.platformManager.sendFindCode(BaseModel.platformManager.getBuildWebServiceParmas(head, body));
				subscriber.onNext(data);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<Result> delsteGateWayDevice(final Map<String, Object> requstMap)
	{
		return Observable.create(new Observable.OnSubscribe<Result>()
		{
			@Override
			public void call(@NonNull Subscriber<? super Result> subscriber)
			{
				Map<String, Object> body = requstMap;
				Map<String, Object> head = new HashMap<String, Object>();
				head.put("code", "unbindSubPu");
				head.put("accessKey", "");
				head.put("accessToken", "");

				Result data = BaseModel.platformManager.sendFindCode(BaseModel.platformManager.getBuildWebServiceParmas(head, body));
				subscriber.onNext(data);
				subscriber.onCompleted(); 
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
}
