/*
 * Event naming one player as its target; the PlayerState passed in is returned as-is by getTarget.
 */
package com.netease.pangu.werewolf.service.request;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game.PlayerState;

public class RequestTarget extends Event2{
    private PlayerState target;

    public RequestTarget(PlayerState target) {
        this.target = target;
    }

    public PlayerState getTarget() {
        return target;
    }
}
