/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.KookongSDK: the lookups of the Kookong IR cloud,
 * answered from the stand-in's data file (IrCloud) on the main thread, as the SDK answers. init
 * takes any app key. The SDK's errors (no network, device and remote quotas) come only when a
 * test asks for them with failWith.
 */
package com.hzy.tvmao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;
import com.kookong.config.SDKConfig;

import java.util.ArrayList;
import java.util.List;

public class KookongSDK {
    public static final int ERROR_NO_NETWORK = -1;
    /** more devices than the app key allows */
    public static final int ERROR_DEVICE_QUOTA = -2;
    /** more remotes downloaded than the app key allows */
    public static final int ERROR_REMOTE_QUOTA = -3;
    public static final int ERROR_NOT_FOUND = -4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static int failCode;

    public static boolean init(Context ctx, String appKey, String deviceId) {
        context = ctx.getApplicationContext();
        SDKConfig.appKey = appKey;
        SDKConfig.deviceId = deviceId;
        return true;
    }

    public static void setDebugMode(boolean debug) {
        SDKConfig.debug = debug;
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("KookongSDK.init has not run");
        return context;
    }

    /** Tests: every request fails with this code from now on (ERROR_...); 0 ends it. */
    public static void failWith(int code) {
        failCode = code;
    }

    public static int getFailCode() {
        return failCode;
    }

    public static String errorMessage(int code) {
        switch (code) {
            case ERROR_NO_NETWORK:
                return "network unavailable";
            case ERROR_DEVICE_QUOTA:
                return "device quota of the app key exceeded";
            case ERROR_REMOTE_QUOTA:
                return "remote download quota of the app key exceeded";
            default:
                return "no such data";
        }
    }

    public static void getBrandListFromNet(final int category, IRequestResult<BrandList> result) {
        answer(result, () -> new BrandList(IrCloud.get().brands(category)));
    }

    /** Remotes of a brand, or with brand 0 those of the set-top boxes of an operator in an area. */
    public static void getAllRemoteIds(final int category, final int brandId, final int spId, final int areaId,
                                       IRequestResult<RemoteList> result) {
        answer(result, () -> new RemoteList(brandId != 0 ? IrCloud.get().remoteIds(category, brandId)
                : IrCloud.get().stbRemoteIds(spId, areaId)));
    }

    /** The test keys of the remotes (ids separated by commas). */
    public static void testIRDataById(final String rids, final int category, IRequestResult<IrDataList> result) {
        answer(result, () -> irDataList(rids, category, IrCloud.TEST_KEYS, true));
    }

    public static void getIRDataById(final String rids, final int category, IRequestResult<IrDataList> result) {
        answer(result, () -> irDataList(rids, category, Integer.MAX_VALUE, true));
    }

    /**
     * The remotes as fixed keys: an air conditioner's keys are the codes of each mode at its set
     * temperature and of power off; keysOnly drops its state description (exts).
     */
    public static void getNoStateIRDataById(final String rids, final int category, final boolean keysOnly,
                                            IRequestResult<IrDataList> result) {
        answer(result, () -> {
            IrDataList list = irDataList(rids, category, Integer.MAX_VALUE, !keysOnly);
            if (list != null) {
                for (IrData data : list.getIrDataList()) {
                    if (data.type == IrCloud.TYPE_AC) data.keys = IrCloud.get().acKeys(data.rid);
                }
            }
            return list;
        });
    }

    public static void getAreaId(final String province, final String city, final String district,
                                 IRequestResult<Integer> result) {
        answer(result, () -> IrCloud.get().areaId(province, city, district));
    }

    public static void getOperaters(final Integer areaId, IRequestResult<SpList> result) {
        answer(result, () -> new SpList(IrCloud.get().operators(areaId)));
    }

    /** The set-top boxes of an operator. */
    public static void getIPTV(final Integer spId, IRequestResult<StbList> result) {
        answer(result, () -> new StbList(IrCloud.get().stbs(spId, null, null)));
    }

    public static void searchSTB(final String keyword, final Integer areaId, IRequestResult<StbList> result) {
        answer(result, () -> new StbList(IrCloud.get().stbs(null, areaId, keyword)));
    }

    private static IrDataList irDataList(String rids, int category, int keyCount, boolean withExts) {
        List<IrData> list = new ArrayList<>();
        for (String rid : rids.split(",")) {
            IrData data = IrCloud.get().irData(Integer.parseInt(rid.trim()), category, keyCount);
            if (data == null) return null;
            if (!withExts) data.exts = null;
            list.add(data);
        }
        return new IrDataList(list);
    }

    private interface Lookup<T> {
        T find();
    }

    private static <T> void answer(final IRequestResult<T> result, Lookup<T> lookup) {
        final int code = failCode;
        T found = null;
        if (code == 0) {
            try {
                found = lookup.find();
            } catch (NumberFormatException e) {
                found = null;
            }
        }
        final T data = found;
        MAIN.post(() -> {
            if (result == null) return;
            if (code != 0) result.onFail(code, errorMessage(code));
            else if (data == null) result.onFail(ERROR_NOT_FOUND, errorMessage(ERROR_NOT_FOUND));
            else result.onSuccess(new Gson().toJson(data), data);
        });
    }
}
