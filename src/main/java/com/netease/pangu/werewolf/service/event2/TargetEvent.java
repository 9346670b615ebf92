/*
 * Event wrapping a single ActionType target, set once in the constructor and returned by
 * getTarget.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game.ActionType;

public class TargetEvent extends Event2 {

    private ActionType target;
    public TargetEvent(ActionType target) {
        this.target = target;
    }

    public ActionType getTarget() {
        return target;
    }
}
