/*
 * BaseAction carrying one GameMode, fixed at construction and read back through getStage; nothing
 * changes it afterward.
 */
package com.netease.pangu.werewolf.home.stage;

import com.netease.pangu.werewolf.action.BaseAction;
import com.netease.pangu.werewolf.service.game.GameMode;

public class StageSnapshot extends BaseAction {

    private GameMode stage;

    public GameMode getStage() {
        return stage;
    }

    public StageSnapshot(GameMode stage) {
        this.stage = stage;
    }
}
