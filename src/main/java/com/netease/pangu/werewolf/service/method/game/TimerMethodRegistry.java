package com.netease.pangu.werewolf.service.method.game;

import com.netease.pangu.werewolf.service.StagedResultHandler;
import com.netease.pangu.werewolf.service.method.game.privatewolf.PrivateWolfMethodRegistry;
import com.netease.pangu.werewolf.service.method.game.room.WerewolfMethodRegistry;
import com.netease.pangu.werewolf.service.method.wolfevent.WolfMethodRegistry;

/**
 * Groups the in-game method registries under one staged handler that runs at stage 4.
 */
public final class TimerMethodRegistry extends StagedResultHandler {

    public TimerMethodRegistry() {
        super(new WerewolfMethodRegistry(),
                new WolfMethodRegistry(),
                new PrivateWolfMethodRegistry()
        );
    }

    /**
     * Fixed stage number for this handler; changing it changes where these registries run relative
     * to other staged handlers.
     */
    @Override
    protected int getStage() {
        return 4;
    }
}
