/*
 * Builds a StagedResultHandler from StRoutes and StWolfRoutes, both taken from other method
 * packages, and reports stage 6 through getStage.
 */
package com.netease.pangu.werewolf.service.method.mentor;

import com.netease.pangu.werewolf.service.StagedResultHandler;
import com.netease.pangu.werewolf.service.method.stlifecycle.StRoutes;
import com.netease.pangu.werewolf.service.method.stwolf.StWolfRoutes;

public class MentorService extends StagedResultHandler {

    public MentorService() {
        super(new StRoutes(), new StWolfRoutes());
    }

    @Override
    protected int getStage() {
        return 6;
    }

}
