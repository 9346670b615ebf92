/*
 * enableMusic and disableMusic only switch the target Scene's keep-screen-on flag on and off. A
 * RoomSnapshotEvent from any phase this listens to switches it off.
 */
package com.netease.pangu.werewolf.sound;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.RoomSnapshotEvent;
import com.netease.pangu.werewolf.service.game2.PhaseController;

public class MusicSwitch implements PlayerListener {

    private final Scene target;

    public MusicSwitch(Scene target) {
        this.target = target;
    }

    @Override
    public void onEvent(Event2 e, PhaseController phaseController) {
        if (e instanceof RoomSnapshotEvent) {
            disableMusic();
        }
    }

    public void enableMusic() {
        target.setKeepScreenOn(true);
    }

    public void disableMusic() {
        target.setKeepScreenOn(false);
    }
}
