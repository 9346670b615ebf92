/*
 * Wraps a PrivateFakeCmdMessage so it can travel as an Event2; the action is set only by the
 * constructor and returned as stored by getAction.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.method.fake.privatecmd.PrivateFakeCmdMessage;

public class CommandMessage extends Event2 {
    private PrivateFakeCmdMessage action;

    public CommandMessage(PrivateFakeCmdMessage action) {
        this.action = action;
    }

    public PrivateFakeCmdMessage getAction() {
        return action;
    }
}
