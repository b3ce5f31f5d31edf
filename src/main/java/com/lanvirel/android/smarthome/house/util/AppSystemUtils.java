/*
 * Static helpers for app and device state: they query ActivityManager for running processes and
 * tasks, read the app's version and package name from the PubApplication instance, switch which
 * launcher activity is enabled, read the current process name from /proc, resolve a host name to
 * an IP that is also stored in two shared static fields, and infer from Wi-Fi scan results whether
 * location access is on. The methods do not depend on one another, except that changeIconByTime
 * uses DateUtils for its time comparison.
 */
package com.lanvirel.android.smarthome.house.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ralvolin.qiaoqiao.VspOperation;
import com.lanvirel.android.smarthome.house.activity.MmwTestActivity;
import com.lanvirel.android.smarthome.house.activity.MmwWelcomeActivity;
import com.lanvirel.android.smarthome.house.application.PubApplication;
import com.lanvirel.android.smarthome.wifi.WifiAdmin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;

public class AppSystemUtils {
    /**
     * 检测指定应用程序是否在后台运行
     *
     * @param context          Context
     * @param pkgNameToBeCheck 包名
     * @return 若后台正在运行，返回true，否则返回false
     */
    public static boolean isAppAlive(@NonNull Context context, String pkgNameToBeCheck) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // The process name must equal the given string exactly. The first match logs and returns
        // true, and running off the end of the list logs and returns false.
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(pkgNameToBeCheck)) {
                Log.i("NotificationLaunch",
                        String.format("the %s is running, isAppAlive return true", pkgNameToBeCheck));
                return true;
            }
        }
        Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", pkgNameToBeCheck));
        return false;
    }

    /**
     * 检测指定页面是否在后台运行
     *
     * @param context           Context
     * @param clsNameToBeCheck 类名
     * @return 若后台正在运行，返回true，否则返回false
     */
    public static boolean isActivityRunning(@NonNull Context context, String clsNameToBeCheck) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the ten most recent tasks are inspected. Each is matched by its base (root)
        // activity, so an activity started on top of another in the same task is not found.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
        boolean isActivityAlive = false;
        // The loop keeps going after a match, but the flag only ever goes from false to true, so
        // any match yields true.
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity.getClassName().equals(clsNameToBeCheck)) {
                isActivityAlive = true;
            }
        }
        return isActivityAlive;
    }

    /**
     * 获取应用程序 版本名称信息
     *
     * @return 当前应用的版本名称
     */
    public static String getVersionName() {
        PackageManager manager = PubApplication.getInstance().getPackageManager();
        String packageName = "";
        try {
            // Flags 0 request no extra package details. On NameNotFoundException the empty default
            // is returned.
            PackageInfo info = manager.getPackageInfo(PubApplication.getInstance().getPackageName(), 0);
            packageName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * 获取应用程序 versionCode
     *
     * @return 当前应用的versionCode
     */
    public static String getVersionCode() {
        PackageManager manager = PubApplication.getInstance().getPackageManager();
        String versionCode = "0";
        try {
            PackageInfo info = manager.getPackageInfo(PubApplication.getInstance().getPackageName(), 0);
            // The int versionCode becomes its decimal text, so 12 becomes "12". The default "0" is
            // returned if the package lookup fails.
            versionCode = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 当前应用程序是否为调试模式
     *
     * @return true or false
     */
    public static boolean isApkInDebug() {
        return TextUtils.equals("debug", "release");
    }

    /**
     * 获取应用程序的包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        return PubApplication.getInstance().getPackageName();
    }

    /**
     * 根据时间切换图标或取消测试图标
     *
     * @param context       Context
     * @param timeMill      时间戳
     * @param currentCls  当前的class 名
     */
    public static void changeIconByTime(Context context, long timeMill,String currentCls) {
        long poor = DateUtils.timeFormatToMillis("") - timeMill;
        // A positive difference selects the test launcher component, and zero or negative restores
        // the welcome one.
        if (poor > 0) {
            PackageManager pm = context.getPackageManager();
            // The switch happens only when the current screen is not already the test activity.
            // The welcome component is disabled first and then the test component is enabled; 1 is
            // PackageManager.COMPONENT_ENABLED_STATE_ENABLED, and flags 0 pass no DONT_KILL_APP.
            if (!TextUtils.equals(currentCls, MmwTestActivity.class.getName())) {
                pm.setComponentEnabledSetting(new ComponentName(context, MmwWelcomeActivity.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(context, MmwTestActivity.class), 1, 0);
            }
        } else {
            PackageManager pm = context.getPackageManager();
            // This is the reverse switch, done only when the current screen is the test activity.
            if (TextUtils.equals(currentCls, MmwTestActivity.class.getName())) {
                pm.setComponentEnabledSetting(new ComponentName(context, MmwTestActivity.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(context, MmwWelcomeActivity.class), 1, 0);
            }
        }
    }

    /**
     * 根据PID获取进程名称
     *
     * @return processName 进程名
     */
    public static String getProcessName() {
        String processName = null;
        BufferedReader mBufferedReader = null;
        try {
            //读取cmdline获取进程名称
            File mFile = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            mBufferedReader = new BufferedReader(new FileReader(mFile));
            //位于第一行的就是当前进程名
            processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
        } catch (Exception e) {
            // Any failure, including a missing file or a null first line, makes the method return
            // null.
            e.printStackTrace();
            processName = null;
        }
        return processName;
    }

    /**
     * 根据域名获取ip
     * @param str 域名
     * @return 对应的ip
     */
    public static String getHostAddress (String str) {
        String rsIpv4 = "";
        String rsIpv6 = "";
        String ip_devdiv="";
        try {
            // getAllByName may block on a DNS lookup; a literal IP string is parsed without one.
            InetAddress[] ipAddresses = InetAddress.getAllByName(str);
            for (InetAddress ipAddress : ipAddresses) {
                if (ipAddress instanceof Inet4Address) {
                    rsIpv4 = ipAddress.getHostAddress();
                } else if(ipAddress instanceof Inet6Address) {
                    rsIpv6 = ipAddress.getHostAddress();
                }else {
                    System.out.println("unknown class type:" + ipAddress.getClass().toString());
                }
            }
            // Later addresses overwrite earlier ones, so the last IPv4 address wins, then the last
            // IPv6 address. If neither was found, the input string itself is returned.
            if (!TextUtils.isEmpty(rsIpv4)) {
                ip_devdiv=rsIpv4;
            } else if (!TextUtils.isEmpty(rsIpv6)){
                ip_devdiv=rsIpv6;
            }else {
                ip_devdiv=str;
            }
            // The chosen value is also written to these two static fields. If an exception is
            // thrown, neither field changes and "" is returned.
            NoFormatConsts.PLATFORM_IP=ip_devdiv;
            VspOperation.rsIp=ip_devdiv;
        } catch (Exception e) {
           e.printStackTrace();
        }
        return  ip_devdiv;
    }

    /**
     * 判断是否打开位置信息等相关信息
     * @return false 没有打开位置信息等相关信息
     */
    public static boolean isLocationEnable(Context context) {
        //有List代表开启了，否则没有开启
        WifiAdmin wifiAdmin = new WifiAdmin(context);
        // The SSID is captured before startScan, and the list is read straight after it without
        // waiting.
        String ssid = wifiAdmin.getSSID();
        wifiAdmin.startScan();
        List<ScanResult> list =  wifiAdmin.getWifiList();
        // Below M the result is always true. From M through O it is true only when the scan list
        // is non-empty. Above O the list must be non-empty and the earlier SSID must not be the
        // "<unknown ssid>" placeholder. The list size is read only on M and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || list.size() != 0){
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT > Build.VERSION_CODES.O || list.size() != 0){
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O || !TextUtils.equals("<unknown ssid>",ssid)){
                    return true;
                }else {
                    return false;
                }
            }else {
                return false;
            }
        }else {
            return false;
        }
    }
}
