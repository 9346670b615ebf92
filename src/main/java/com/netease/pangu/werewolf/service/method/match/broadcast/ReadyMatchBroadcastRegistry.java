/*
 * Maps /broadcast/match/team/readymatch, the name ReadyMatchBroadcast.getName returns, to that
 * class.
 */
package com.netease.pangu.werewolf.service.method.match.broadcast;

import com.netease.pangu.werewolf.service.base.MapMessageFactory;

public class ReadyMatchBroadcastRegistry extends MapMessageFactory{
    public ReadyMatchBroadcastRegistry(){
        register("/broadcast/match/team/readymatch", ReadyMatchBroadcast.class);

    }
}
