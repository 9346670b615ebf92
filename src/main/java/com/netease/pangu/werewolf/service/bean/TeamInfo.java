/*
 * Holds a team's ids, leader, size, channel name, creation time and game mode, filled by parse
 * from a map through DataMap. The game mode is not read separately but converted from the parsed
 * sId, and any exception is printed and null is returned. setLeader is the only mutator after
 * parsing.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.GameMode;

import java.util.Map;

public final class TeamInfo {

    private long teamId;
    private long leader;
    private long sId;
    private long gameId;
    private long size;
    private String channelName;
    private GameMode strategy;
    private Long teamCtime;

    public long getSId() {
        return sId;
    }

    public long getLeader() {
        return leader;
    }

    public void setLeader(long leader) {
        this.leader = leader;
    }

    public long getSize() {
        return size;
    }

    public String getChannelName() {
        return channelName;
    }

    public GameMode getStrategy() {
        return strategy;
    }

    public final long getTeamId() {
        return teamId;
    }

    public Long getTeamCtime() {
        return teamCtime;
    }

    public static TeamInfo parse(Map<String, Object> map) {
        TeamInfo record = null;
        try {
            DataMap dataMap = new DataMap(map);
            record = new TeamInfo();
            record.teamId = dataMap.getLong("teamId");
            record.leader = dataMap.getLong("leader");
            record.sId = dataMap.getLong("sId");
            record.gameId = dataMap.getLong("gameId");
            record.channelName = dataMap.getString("channelName");
            record.size = dataMap.getInt("size", -1);
            record.teamCtime = dataMap.getLong("teamCtime");
            // Runs after sId is read, so strategy and getSId describe the same mode id.
            record.strategy = GameMode.fromId(record.sId);
        } catch (Throwable e) {
            e.printStackTrace();
            record = null;
        }
        return record;
    }

}
