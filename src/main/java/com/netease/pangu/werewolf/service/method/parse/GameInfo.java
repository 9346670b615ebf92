/*
 * Holds the result of one game, parsed from a response payload: speech info, game state, the
 * player's role, the winning faction and optional replay data. A GameInfo is created with its id
 * and must then be filled by parse before it is queried. If parse throws, the failure is logged,
 * and the fields already read keep their values while the rest stay at their defaults.
 * getResultText combines the winner and the role into a result label from the player's side.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.bean.ChannelInfo;
import com.netease.pangu.werewolf.service.bean.WolfSpeakInfo;
import com.netease.pangu.werewolf.service.game.DeathReason;
import com.netease.pangu.werewolf.service.game.Faction;
import com.netease.pangu.werewolf.service.game.GameStatus;
import com.netease.pangu.werewolf.service.game.Role;
import im.yixin.log.LogUtils;

import java.util.Map;

public class GameInfo {
    private WolfSpeakInfo gameInfo;// 游戏信息
    private GameStatus state;// 状态
    private Role role;// 角色id
    private Faction winner;// 胜利组id
    private boolean canReplay;
    private ChannelInfo replayInfo;// 回放信息
    private final long gameId;

    public GameInfo(long gameId) {
        this.gameId = gameId;
    }

    public GameStatus getState() {
        return state;
    }

    public void parse(Map<String, Object> payload) {
        try {
            final DataMap data = new DataMap(payload);
            gameInfo = WolfSpeakInfo.parse(data);
            // A missing state reads as -1. hasState later reports whether fromCode returned an
            // object for that code.
            state = GameStatus.fromCode(data.getInt("state", -1));
            role = Role.fromCode(data.getInt("roleId"));
            winner = Faction.fromCode(data.getInt("winnerId"));
            canReplay = data.getBoolean("canReplay");
            // Replay info is unpacked only when canReplay is true, so on a new object
            // getReplayInfo stays null otherwise.
            if (canReplay) {
                replayInfo = ChannelInfo.unpack(data);
            }
        } catch (Exception e) {
            LogUtils.error("GameInfo", e.toString());
        }
    }

    public boolean hasState() {
        return state != null;
    }

    public boolean isPlaying() {
        return hasState() && gameInfo.getRoleState() != DeathReason.LIVE;
    }

    public boolean canReplay() {
        return canReplay;
    }

    public ChannelInfo getReplayInfo() {
        return replayInfo;
    }

    /**
     * Example: a non-wolf role with a good winner gives the win text, while a wolf role with a
     * good winner gives the loss text. A world-peace winner gives the draw text whatever the role.
     */
    public String getResultText() {
        return winner.isWorldPeace() ? "平局" : role.isNotWolf() ? winner
                .isGood() ? "胜利" : "失败" : winner.isWerewolf() ? "胜利" : "失败";
    }

    public boolean isMentor() {
        return role == Role.Mentor;
    }

    /**
     * Returns 0 when no speech info was parsed.
     */
    public long getRoundId() {
        return gameInfo != null ? gameInfo.getWolfId() : 0;
    }
}
