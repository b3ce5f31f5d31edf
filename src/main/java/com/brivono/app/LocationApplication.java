/*
 * Keeps one process-wide location helper that runs a LocationService and hands its result to a
 * LocationCallBack. init must come first, because start does nothing while locationService is
 * null. start replays a cached BDLocResult if there is one, and otherwise registers mListener and
 * starts the service. The listener turns each fix into a BDLocResult, calls the callback and stops
 * the service. A failed fix is discarded so that start can try again, while an accepted fix stays
 * cached and the service is released.
 */
package com.brivono.app;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.brivono.callback.LocationCallBack;
import com.brivono.result.BDLocResult;
import com.brivono.service.LocationService;

public class LocationApplication {

    /**
     * Created by init and set to null by release after an accepted fix.
     */
    public LocationService locationService;
    /**
     * Cached result of the last accepted fix; start and getLocationResult replay it instead of
     * locating again.
     */
    public BDLocResult locResult;
    private static LocationApplication locApp;
    public static LocationApplication getInstance() {
        if (locApp == null) {
            synchronized (LocationApplication.class) {
                if (locApp == null) {
                    locApp = new LocationApplication();
                }
            }
        }
        return locApp;
    }
    private LocationCallBack callBack;
    private Context mContext;

    private LocationApplication() {
    }

    /**
     * Keeps an existing service, so calling init twice does not create a second LocationService.
     */
    public void init(Context context){
        mContext = context;
        if(locationService == null){
            locationService = new LocationService(context);
        }
    }

    /**
     * Returns true whenever a result is cached, that is after an accepted fix, and false before
     * any fix or after a failed one.
     */
    public boolean isNeedReLocation(){
        boolean isReLocation = false;
        if(locResult !=null){
            isReLocation = true;
        }
        return isReLocation;
    }

    /**
     * The listener and the default options are applied on each start before the service begins, so
     * results arrive only at mListener.
     */
    public void start() {
        if(locResult !=null){
            getLocationResult();
        }else{
            if(locationService!=null) {
                locationService.registerListener(mListener);
                locationService.setLocationOption(locationService.getDefaultLocationClientOption());
                locationService.start();
            }
        }
    }

    /**
     * Unregisters before stopping so that no late fix reaches the listener after stop.
     */
    public void onStop(){
        if(locationService!=null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
        }
    }

    /**
     * 正式停止
     */
    private void release() {
        // Drops the service and the listener. It is only reached after an accepted fix, so a later
        // start replays locResult instead of using them.
        if (locationService != null) {
            locationService.unregisterListener(mListener);
            locationService.stop();
            locationService.requestHotSpotState();
            locationService = null;
            mListener = null;
        }

    }


    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // A server error fix is ignored entirely: no result is built, the callback is not
            // called and the service keeps running.
            if (location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            // A new object is built for each fix; resultCode starts as "0" and the branches below
            // switch it to "1" for failure types.
            locResult = new BDLocResult();
            locResult.setResultCode("0");
            locResult.setTime(location.getTime());
            locResult.setErrorCode(Integer.toString(location.getLocType()));
            locResult.setLatitude(Double.toString(location.getLatitude()));
            locResult.setLontitude(Double.toString(location.getLongitude()));
            locResult.setRadius(Float.toString(location.getRadius()));
            locResult.setCountryCode(location.getCountryCode());
            locResult.setCountry(location.getCountry());
            locResult.setCitycode(location.getCityCode());
            locResult.setCity(location.getCity());
            locResult.setDistrict(location.getDistrict());
            locResult.setStreet(location.getStreet());
            locResult.setAddr(location.getAddrStr());
            locResult.setProvince(location.getProvince());
            locResult.setDescribe(location.getLocationDescribe());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                locResult.setDescribeResult("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                locResult.setDescribeResult("网络定位成功");

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                locResult.setDescribeResult("离线定位成功");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                locResult.setResultCode("1");
                locResult.setDescribeResult("服务端网络定位失败");

            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                locResult.setResultCode("1");
                locResult.setDescribeResult("网络不同导致定位失败，请检查网络是否通畅");

            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                locResult.setResultCode("1");
                locResult.setDescribeResult("无法获取有效定位依据导致定位失败");
            } else if (location.getLocType() != BDLocation.TypeCacheLocation) {
                locResult.setResultCode("1");
                locResult.setDescribeResult("定位失败");
            }
            // Example: a TypeNetWorkException fix sends resultCode "1" to the callback, then
            // located is false, so locResult is cleared and isNeedReLocation returns false.
            boolean located = location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation
                    || location.getLocType() == BDLocation.TypeCacheLocation;
            // Notify first, then stop. Only one accepted fix is delivered per init(); a failure is
            // not cached and start() may locate again.
            if(callBack!=null){
                callBack.location(locResult);
            }
            onStop();
            if (!located) {
                locResult = null;
                return;
            }
            release();
        }
    };

    public void setCallBack(LocationCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Does nothing unless both a cached result and a callback exist.
     */
    public void getLocationResult(){
        if(locResult!=null&&callBack!=null) {
            callBack.location(locResult);
        }
    }
}
