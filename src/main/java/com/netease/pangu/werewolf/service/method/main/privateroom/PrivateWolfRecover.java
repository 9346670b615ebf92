package com.netease.pangu.werewolf.service.method.main.privateroom;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.method.game.TimerState;
import com.netease.pangu.werewolf.service.method.parse.GameStatus;
import com.netease.pangu.werewolf.service.method.parse.RoomInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * "/room/private/wolf/recover": back into a running game after a reconnect. Content: avatarId,
 * sId (GameMode id), teamId, teamCtime, room (as in /room/private/join), record (the game
 * status), duration (of the phase running), stMap (student avatar id to teacher avatar id) and
 * recoverMsg (the last phase message, replayed after).
 */
public class PrivateWolfRecover extends RpcResponse {
    public static final String NAME = "/room/private/wolf/recover";
    private long avatarId;
    private GameMode state;
    private long teamId;
    private long teamCtime;
    private RoomInfo room;
    private GameStatus record;
    private TimerState wolfInfo;
    private final Map<Long, Long> stMap = new HashMap<>();
    private String recoverMsg;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void unpackResults(DataMap data) {
        avatarId = data.getLong("avatarId");
        state = GameMode.fromId(data.getLong("sId"));
        teamId = data.getLong("teamId");
        teamCtime = data.getLong("teamCtime");
        room = RoomInfo.parse(data.getSubData("room"));
        if (data.getObject("record") instanceof Map) {
            record = GameStatus.parse(data.getSubData("record"));
        }
        wolfInfo = new TimerState(data.getInt("duration"));
        for (Map.Entry<String, Object> entry : data.getMap("stMap").entrySet()) {
            if (entry.getValue() instanceof Number) {
                stMap.put(Long.parseLong(entry.getKey()), ((Number) entry.getValue()).longValue());
            }
        }
        Object msg = data.getObject("recoverMsg");
        if (msg instanceof Map) {
            recoverMsg = new com.google.gson.Gson().toJson(msg);
        }
    }

    public long getAvatarId() {
        return avatarId;
    }

    public GameMode getState() {
        return state;
    }

    public long getTeamId() {
        return teamId;
    }

    public long getTeamCtime() {
        return teamCtime;
    }

    public RoomInfo getInfo() {
        return room;
    }

    public RoomInfo getTeamInfo() {
        return room;
    }

    public GameStatus getRecordInfo() {
        return record;
    }

    public TimerState getWolfInfo() {
        return wolfInfo;
    }

    public Map<Long, Long> getStMap() {
        return stMap;
    }

    /**
     * The last phase message as its JSON text, or null.
     */
    public String getRecoverMsg() {
        return recoverMsg;
    }
}
