/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.model.legacy.api.StatApi: the Kookong cloud API
 * the SDK's tasks call, answered from the stand-in's data (IrCloud). Statistics are logged, not
 * sent. While KookongSDK.failWith is set every call fails: no response (null) or, for the
 * statistics calls, an IOException.
 */
package com.hzy.tvmao.model.legacy.api;

import com.hzy.tvmao.IrCloud;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.hzy.tvmao.utils.DataStoreUtil;
import com.hzy.tvmao.utils.LogUtil;
import com.kookong.app.data.IrData;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RcTestRemoteKeyListV3;
import com.kookong.app.data.RemoteList;
import com.kookong.config.SDKConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StatApi {

    public interface Call {
        boolean execute() throws IOException;
    }

    /** Ready once the SDK has an app key. */
    public static Call initCustomer() {
        return () -> online() && SDKConfig.appKey != null;
    }

    public static Call stat(final String category, final String action, final String value) {
        return () -> {
            LogUtil.d("stat " + category + "/" + action + "=" + value);
            return online();
        };
    }

    public static ApiResponse<List<String>> getRemoteCommands(int rid) {
        IrData data = IrCloud.get().irData(rid, 0, Integer.MAX_VALUE);
        if (failed() || data == null) return null;
        List<String> names = new ArrayList<>();
        for (IrData.IrKey key : data.keys) names.add(key.fkey);
        return new ApiResponse<>(0, "", names);
    }

    public static ApiResponse<IrData> getRemoteInfo(int rid) {
        IrData data = IrCloud.get().irData(rid, 0, Integer.MAX_VALUE);
        return failed() || data == null ? null : new ApiResponse<>(0, "", data);
    }

    /** Remotes of a device type whose name holds the given one. */
    public static ApiResponse<RemoteList> getRemoteByName(String name, int category) {
        return failed() ? null : new ApiResponse<>(0, "", new RemoteList(IrCloud.get().remoteIds(category, 0, name)));
    }

    /** A channel by its id, which is the same in every lineup (source). */
    public static ApiResponse<ChannelInfo> getChannelInfo(String channelId, String source) {
        if (failed()) return null;
        for (ChannelInfo c : IrCloud.get().channels(0)) {
            if (String.valueOf(c.channelId).equals(channelId)) return new ApiResponse<>(0, "", c);
        }
        return null;
    }

    /** The code is the number of remotes of the device type and brand. */
    public static ApiResponse<RemoteList> getIrCodeCount(int category, int brandId) {
        if (failed()) return null;
        List<Integer> rids = IrCloud.get().remoteIds(category, brandId);
        return new ApiResponse<>(rids.size(), "", new RemoteList(rids));
    }

    /** The code is the number of code sets found (0 or 1). */
    public static ApiResponse<IrDataList> getIrCode(int rid, int category) {
        if (failed()) return null;
        IrData data = IrCloud.get().irData(rid, category, Integer.MAX_VALUE);
        List<IrData> list = new ArrayList<>();
        if (data != null) list.add(data);
        return new ApiResponse<>(list.size(), "", new IrDataList(list));
    }

    public static ApiResponse<IrDataList> getIrCodeList(int category, int brandId, String remoteName) {
        if (failed()) return null;
        List<IrData> list = new ArrayList<>();
        for (int rid : IrCloud.get().remoteIds(category, brandId, remoteName)) {
            list.add(IrCloud.get().irData(rid, category, Integer.MAX_VALUE));
        }
        return new ApiResponse<>(0, "", new IrDataList(list));
    }

    /** The stand-in's data has no sub-categories: the code sets of the device type and brand named so. */
    public static ApiResponse<IrDataList> getRemoteCode(int category, int brandId, int categoryId, int subId, String codeName) {
        return getIrCodeList(category, brandId, codeName);
    }

    /** The pulse of one key of a remote. */
    public static ApiResponse<String> getRemoteSignal(String rid, String keyCode, String extra) {
        IrData data = IrCloud.get().irData(Integer.parseInt(rid), 0, Integer.MAX_VALUE);
        if (failed() || data == null) return null;
        for (IrData.IrKey key : data.keys) {
            if (key.fkey.equals(keyCode)) return new ApiResponse<>(0, "", key.pulse);
        }
        return null;
    }

    /**
     * Binds a remote to a device (deviceCode), kept in the SDK's store. A device bound to another
     * remote keeps it (code 1) unless force.
     */
    public static ApiResponse<Boolean> bindRemote(String rid, int brandId, String deviceCode, boolean force, boolean notify) {
        if (failed()) return null;
        String bound = DataStoreUtil.i().getString("bind_" + deviceCode, "");
        if (!force && !bound.isEmpty() && !bound.equals(rid)) return new ApiResponse<>(1, "bound to " + bound, false);
        DataStoreUtil.i().putString("bind_" + deviceCode, rid);
        return new ApiResponse<>(0, "", true);
    }

    /** The test keys of a remote, or only keyCode when given. */
    public static ApiResponse<RcTestRemoteKeyListV3> testRemoteKeys(String rid, String keyCode, String deviceCode, boolean enabled) {
        IrData data = IrCloud.get().irData(Integer.parseInt(rid), 0, IrCloud.TEST_KEYS);
        if (failed() || data == null) return null;
        List<IrData.IrKey> keys = new ArrayList<>();
        for (IrData.IrKey key : data.keys) {
            if (keyCode == null || keyCode.isEmpty() || key.fkey.equals(keyCode)) keys.add(key);
        }
        return new ApiResponse<>(0, "", new RcTestRemoteKeyListV3(data.rid, keys));
    }

    private static boolean failed() {
        return KookongSDK.getFailCode() != 0;
    }

    private static boolean online() throws IOException {
        if (KookongSDK.getFailCode() == KookongSDK.ERROR_NO_NETWORK) throw new IOException(KookongSDK.errorMessage(KookongSDK.ERROR_NO_NETWORK));
        return true;
    }
}
