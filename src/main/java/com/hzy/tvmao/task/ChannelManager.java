/*
 * Serves channel data for one TV source at a time: it starts background tasks for lineup downloads
 * and keeps an in-memory map of channels, loaded from DatabaseManager, for key lookups. getChannel
 * and getChannelMap load the map lazily for the last source passed to loadChannels, or for source
 * 0 if loadChannels was never called.
 */
package com.hzy.tvmao.task;

import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.hzy.tvmao.model.db.dao.DatabaseManager;

import java.util.HashMap;
import java.util.List;

public class ChannelManager extends BaseTask {
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static ChannelManager instance = null;

    private int currentSourceId;

    private HashMap<ChannelInfo.ChannelKey, ChannelInfo> channelMap;

    public static String LINE_UPS_ACTION = "getLineUps";

    public static String LINEUP_SAVE_ACTION = "getLineupDataAndSave";

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void loadLineUps(int countryId, int postId, TaskCallback callback) {
        new LineUpsTask(this, callback, LINE_UPS_ACTION, countryId, postId).start();
    }

    public List<ChannelInfo> getChannels(int tvId) {
        return DatabaseManager.getInstance().loadChannels(tvId);
    }

    public ChannelInfo getChannel(int tvId, String name, int number) {
        if (channelMap == null) {
            loadChannels(currentSourceId);
        }
        ChannelInfo.ChannelKey key = new ChannelInfo.ChannelKey();
        key.tvId = tvId;
        key.name = name;
        key.number = number;
        return channelMap.get(key);
    }

    public void loadLineupDataAndSave(int deviceId, int countryId, int postCode,
            TaskCallback callback) {
        new LineupSaveTask(this, callback, LINEUP_SAVE_ACTION, postCode, countryId, deviceId).start();
    }

    public boolean loadChannels(int tvId) {
        if (channelMap != null)
            channelMap.clear();
        // The old map is cleared in place before it is replaced, so a map obtained earlier through
        // getChannelMap is emptied as well.
        channelMap = DatabaseManager.getInstance().loadChannelMap(tvId);
        currentSourceId = tvId;
        // Reports whether the database returned a map; a null result leaves channelMap null, so
        // the next lazy getter tries to load again.
        return (channelMap != null);
    }

    public HashMap<ChannelInfo.ChannelKey, ChannelInfo> getChannelMap() {
        if (channelMap == null) {
            loadChannels(currentSourceId);
        }
        return channelMap;
    }
}
