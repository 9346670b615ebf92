/*
 * Unpacks the accept response of an st game. After the TimedMethod base handling, it wraps the
 * payload map in a DataMap and reads several things from it: timing, WolfSpeakInfo speaking state,
 * avatar and team ids, and a GameStatus. Callers read the game status through getTeam and the game
 * mode through getUser.
 */
package com.netease.pangu.werewolf.service.method.stlifecycle;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.bean.WolfSpeakInfo;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import com.netease.pangu.werewolf.service.method.parse.GameStatus;

import java.util.Map;

/**
 * 接受师徒游戏
 */

public class GameAccept extends TimedMethod {

    private long avatarId;

    private WolfSpeakInfo state;

    private GameStatus team;

    private long teamId;

    public final GameStatus getTeam() {
        return team;
    }

    /**
     * Derived from the parsed speaking state, so this returns null until a payload has been
     * unpacked.
     */
    public final GameMode getUser() {
        return state != null ? state.getGameStrategy() : null;
    }

    @Override
    public String getName() {
        return "/user/st/game/accept";
    }

    @Override
    public void unpackResults(DataMap res) {
        super.unpackResults(res);
        // Every field is read from the payload map rather than from the top-level response, and a
        // null payload leaves all fields as they were.
        final Map<String, Object> payload = res.getPayload();
        if (payload != null) {
            DataMap dataMap = new DataMap(payload);
            readTiming(dataMap);
            this.state = WolfSpeakInfo.parse(dataMap);
            this.avatarId = dataMap.getLong("avatarId");
            this.teamId = dataMap.getLong("teamId");
            // The same payload also yields the GameStatus, and the recoverMsg check below uses its
            // isNight.
            this.team = GameStatus.parse(dataMap);

            // recoverMsg is optional, and its content map carries its own serverTime and duration,
            // which are compared with the outer serverTime.
            final Map recoverMsg = (Map) dataMap.getObject("recoverMsg");
            if (recoverMsg != null && recoverMsg.containsKey("content")) {
                DataMap innerContentMap = new DataMap((Map) recoverMsg.get("content"));
                long serverTime = dataMap.getLong("serverTime");
                long innerServerTime = innerContentMap.getLong("serverTime");
                // Elapsed time is the outer serverTime minus the inner one. For example, 10000 and
                // 4000 give 6000, which reaches duration - 3000 whenever duration is 9000 or less.
                long duration = innerContentMap.getLong("duration");
                // 恢复消息剩余时间不足3秒时的分支，目前不做处理
                if ((state.hasSpeakPos() || getTeam().isNight())
                        && (serverTime - innerServerTime >= duration - 3000L)) {
                }
            }
        }
    }
}
