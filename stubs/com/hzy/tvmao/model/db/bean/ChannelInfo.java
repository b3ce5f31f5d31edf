/*
 * Stand-in for the Kookong IR SDK's com.hzy.tvmao.model.db.bean.ChannelInfo: one channel of a
 * lineup (tvId), found by its ChannelKey.
 */
package com.hzy.tvmao.model.db.bean;

public class ChannelInfo {
    public int channelId;
    public int tvId;
    public String name;
    public int number;

    public ChannelKey key() {
        ChannelKey key = new ChannelKey();
        key.tvId = tvId;
        key.name = name;
        key.number = number;
        return key;
    }

    public static class ChannelKey {
        public int tvId;
        public String name;
        public int number;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ChannelKey)) return false;
            ChannelKey k = (ChannelKey) o;
            return tvId == k.tvId && number == k.number && (name == null ? k.name == null : name.equals(k.name));
        }

        @Override
        public int hashCode() {
            return (tvId * 31 + number) * 31 + (name == null ? 0 : name.hashCode());
        }
    }
}
