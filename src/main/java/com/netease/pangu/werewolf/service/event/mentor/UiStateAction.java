/*
 * Wraps one PlayerState, set at construction and never changed, in an Event2 so a handler can read
 * the partner's new state with getState.
 */
package com.netease.pangu.werewolf.service.event.mentor;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game.PlayerState;

/**
 * The mentor's partner changed state (online, offline, gone).
 */
public class UiStateAction extends Event2 {
    private final PlayerState state;

    public UiStateAction(PlayerState state) {
        this.state = state;
    }

    public PlayerState getState() {
        return state;
    }
}
