/*
 * Event wrapping a UserBriefDialog.UserCardSource given to the constructor and returned as stored
 * by getState; it has the same shape as StateNotice.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.dialog.UserBriefDialog;

public class StateMessage extends Event2 {
    private final UserBriefDialog.UserCardSource state;

    public StateMessage(UserBriefDialog.UserCardSource state) {
        this.state = state;
    }

    public UserBriefDialog.UserCardSource getState() {
        return state;
    }
}
