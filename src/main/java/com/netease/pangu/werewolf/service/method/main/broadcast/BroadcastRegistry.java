package com.netease.pangu.werewolf.service.method.main.broadcast;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;
import com.netease.pangu.werewolf.service.method.main.result.WolfUnlock12;

/**
 * Account-level pushes: an invitation to play again, the twelve-player mode unlocked.
 */
public class BroadcastRegistry extends MapMessageFactory {
    public BroadcastRegistry() {
        register(WolfAgainBroadcast.NAME, WolfAgainBroadcast.class);
        register(WolfUnlock12.NAME, WolfUnlock12.class);
    }
}
