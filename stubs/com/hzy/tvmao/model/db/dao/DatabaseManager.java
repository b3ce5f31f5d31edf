/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.model.db.dao.DatabaseManager: the saved channel
 * lineups, kept as JSON in the SDK's store (DataStoreUtil) under "lineup_<tvId>".
 */
package com.hzy.tvmao.model.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.hzy.tvmao.utils.DataStoreUtil;

import java.util.HashMap;
import java.util.List;

public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void saveChannels(int tvId, List<ChannelInfo> channels) {
        for (ChannelInfo c : channels) c.tvId = tvId;
        DataStoreUtil.i().putString("lineup_" + tvId, new Gson().toJson(channels));
    }

    /** null when no lineup is saved under tvId */
    public List<ChannelInfo> loadChannels(int tvId) {
        String json = DataStoreUtil.i().getString("lineup_" + tvId, "");
        return json.isEmpty() ? null : new Gson().<List<ChannelInfo>>fromJson(json, new TypeToken<List<ChannelInfo>>() {
        }.getType());
    }

    public HashMap<ChannelInfo.ChannelKey, ChannelInfo> loadChannelMap(int tvId) {
        List<ChannelInfo> channels = loadChannels(tvId);
        if (channels == null) return null;
        HashMap<ChannelInfo.ChannelKey, ChannelInfo> map = new HashMap<>();
        for (ChannelInfo c : channels) map.put(c.key(), c);
        return map;
    }
}
