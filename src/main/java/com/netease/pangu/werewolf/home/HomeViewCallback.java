/*
 * Callback set for home view changes: an int state, room updates and removals, and a reset.
 */
package com.netease.pangu.werewolf.home;

import com.netease.pangu.werewolf.service.game.GameMode;

public interface HomeViewCallback {

    public abstract void onStateChanged(int state);

    public abstract void onRoomUpdated(GameMode room);

    public abstract void onRoomRemoved(GameMode room);

    public void onReset();
}
