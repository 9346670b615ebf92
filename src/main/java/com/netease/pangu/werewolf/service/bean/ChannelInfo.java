/*
 * Holds a voice channel name and its entry token, filled by unpack from a DataMap or set directly.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;

/**
 * The voice channel of a team or game: its name and the token to enter it ("channelName",
 * "avToken").
 */
public class ChannelInfo {
    private String channel;
    private String token;

    public ChannelInfo() {
    }

    public ChannelInfo(String channel, String token) {
        this.channel = channel;
        this.token = token;
    }

    public static ChannelInfo unpack(DataMap data) {
        ChannelInfo info = new ChannelInfo();
        // A null DataMap, or one wrapping null, gives an info with both fields null; otherwise
        // each field is read with null passed as the fallback argument.
        if (data != null && !data.isNull()) {
            info.channel = data.getString("channelName", null);
            info.token = data.getString("avToken", null);
        }
        return info;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
