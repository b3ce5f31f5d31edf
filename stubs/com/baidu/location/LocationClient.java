/*
 * Stand-in for the Baidu location SDK's LocationClient, as a plain device: it reports the position
 * of the settings location.latitude and location.longitude as a GPS fix, on the main thread, with
 * the address of the nearest of a few cities when the option asks for one. An error fix comes only
 * when a test asks for one with failWith.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** Latitude, longitude, province, city, city code, district. */
    private static final Object[][] CITIES = {
            {39.9087, 116.3975, "北京市", "北京市", "110100", "东城区"},
            {31.2304, 121.4737, "上海市", "上海市", "310100", "黄浦区"},
            {23.1291, 113.2644, "广东省", "广州市", "440100", "越秀区"},
            {22.5431, 114.0579, "广东省", "深圳市", "440300", "福田区"}};

    private static volatile int failType;

    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = fix();
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** For tests: the next fix fails with this type (e.g. BDLocation.TypeNetWorkException). */
    public static void failWith(int locType) {
        failType = locType;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /** Asks whether the phone is on a mobile hotspot; only a started client can ask. */
    public boolean requestHotSpotState() {
        return started;
    }

    private BDLocation fix() {
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (failType != 0) {
            location.locType = failType;
            failType = 0;
            return location;
        }
        location.locType = BDLocation.TypeGpsLocation;
        location.latitude = Double.parseDouble(System.getProperty("location.latitude", "39.9087"));
        location.longitude = Double.parseDouble(System.getProperty("location.longitude", "116.3975"));
        location.radius = 10f;
        Object[] near = CITIES[0];
        for (Object[] city : CITIES) {
            if (distance(location, city) < distance(location, near)) {
                near = city;
            }
        }
        if (option.needAddress) {
            location.countryCode = "CN";
            location.country = "中国";
            location.province = (String) near[2];
            location.city = (String) near[3];
            location.cityCode = (String) near[4];
            location.district = (String) near[5];
            location.street = "";
            location.addrStr = location.country + location.province + location.city + location.district;
        }
        if (option.needLocationDescribe) {
            location.locationDescribe = "在" + near[3] + near[5] + "附近";
        }
        return location;
    }

    private static double distance(BDLocation location, Object[] city) {
        double dLat = location.latitude - (Double) city[0];
        double dLon = location.longitude - (Double) city[1];
        return dLat * dLat + dLon * dLon;
    }
}
