/*
 * Callback receiving an event together with the PhaseController it concerns.
 */
package com.netease.pangu.werewolf.service.event;

import com.netease.pangu.werewolf.service.game2.PhaseController;

public interface PlayerListener {
    public void onEvent(Event2 event, PhaseController player);
}
