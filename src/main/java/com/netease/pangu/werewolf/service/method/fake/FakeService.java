/*
 * Builds a StagedResultHandler around a new PrivateFakeCmdRegistry as its only registry, and
 * reports stage 7 through getStage.
 */
package com.netease.pangu.werewolf.service.method.fake;

import com.netease.pangu.werewolf.service.StagedResultHandler;
import com.netease.pangu.werewolf.service.method.fake.privatecmd.PrivateFakeCmdRegistry;

public final class FakeService extends StagedResultHandler {

    public FakeService() {
        super(new PrivateFakeCmdRegistry());
    }

    @Override
    protected int getStage() {
        return 7;
    }

}
