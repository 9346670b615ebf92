package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.DeathTalkType;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.TalkStageChecker;

import java.util.Map;

/**
 * A wolf's self-destruct in a game record: the stage it happened in ("stage", read by the
 * mode's stage numbering) and whether the last words came ("deadTalk", a DeathTalkType code).
 */
public class PlayerState {
    private TalkStageChecker openEyeState;
    private DeathTalkType deadTalkState = DeathTalkType.UNKNOWN;

    public static PlayerState unpack(GameMode mode, Map<String, Object> map) {
        PlayerState state = new PlayerState();
        if (map != null) {
            DataMap data = new DataMap(map);
            state.openEyeState = TalkStageChecker.of(mode, data.getInt("stage"));
            state.deadTalkState = DeathTalkType.fromCode(data.getInt("deadTalk"));
        }
        return state;
    }

    public TalkStageChecker getOpenEyeState() {
        return openEyeState;
    }

    public DeathTalkType getDeadTalkState() {
        return deadTalkState;
    }
}
