/*
 * Gates statistics calls on SDKConfig.isST(). When it is off, the two synchronous methods log and
 * return false; otherwise they run a StatApi request, return its result and let IOException
 * propagate. postStatEvent instead wraps its values in a StatTask for TaskExecutor.
 */
package com.hzy.tvmao.stat;

import android.util.Log;

import com.hzy.tvmao.TaskExecutor;
import com.hzy.tvmao.model.legacy.api.StatApi;
import com.kookong.config.SDKConfig;

import java.io.IOException;

public class StatUtil {

    public static boolean isCustomerReady() throws IOException {
        if (!SDKConfig.isST()) {
            Log.d("StatUtil", "not do initcustomer");
            return false;
        }
        return StatApi.initCustomer().execute();
    }

    public static boolean sendStat(String category, String action, String label, String value) throws IOException {
        if (!SDKConfig.isST()) {
            Log.d("StatUtil", "not do stat");
            return false;
        }
        return StatApi.stat(category, action, value).execute();
    }

    public static void postStatEvent(String category, String action, String value){
        TaskExecutor.execute(new StatTask(category, action, value));
    }
}
