/*
 * Declares the three roles for gateway sub-device work. The Model returns rx Observables of
 * Result. The View receives a parsed sub-device list or a delete notice. The Presenter, through
 * BasePresenter, holds a Model and a View and turns Model replies into View callbacks.
 */
package com.lanvirel.android.smarthome.house.activity.gateway;

import com.lanvirel.android.Result;
import com.lanvirel.android.smarthome.house.base.BaseModel;
import com.lanvirel.android.smarthome.house.base.BasePresenter;
import com.lanvirel.android.smarthome.house.base.BaseView;
import com.lanvirel.android.smarthome.house.entity.GateWaySubDevice;

import java.util.Map;

import rx.Observable;

public interface GateWayContract
{
	interface Model extends BaseModel
	{
		Observable<Result> AddGateWayDevice(String cuid, String bindingCode);

		Observable<Result> getGateWayDeviceList(Map<String, Object> requstMap);

		Observable<Result> delsteGateWayDevice(Map<String, Object> requstMap);

	}
	interface View extends BaseView
	{
		void getGateWaySubDeviceList(String rsultCode, String resultMsg, GateWaySubDevice gateWaySubDevice);

		void deleteGateWay();

	}

	abstract class Presenter extends BasePresenter<Model, View>
	{
		public abstract void getGateWaySubDeviceList(Map<String, Object> requstMap);

		public abstract void addGateWaySubDevice(String cuid, String bindingCode);

		public abstract void deleteGateWay(Map<String, Object> requstMap);

		/**
		 * Empty here, so a presenter started through onStart does nothing until one of its
		 * abstract methods is called.
		 */
		@Override
		public void onStart()
		{

		}
	}
}
