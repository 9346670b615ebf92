/*
 * Event placing a user in a seat of a room, carrying the room id, the seat number and the
 * UserInfo, all final and set together. It also acts as a PlayerPredicate whose test accepts any
 * PhaseController.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.event.PlayerPredicate;
import com.netease.pangu.werewolf.service.game2.PhaseController;

public class PlayerEntry extends Event2 implements PlayerPredicate {
    private final long roomId;
    private final int seat;
    private final UserInfo user;

    public PlayerEntry(long roomId, int seat, UserInfo user) {
        this.roomId = roomId;
        this.seat = seat;
        this.user = user;
    }

    public int getSeat() {
        return seat;
    }

    public UserInfo getUser() {
        return user;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * The controller argument is never read, so the result is true for any input, including null.
     */
    @Override
    public boolean test(PhaseController controller) {
        return true;
    }
}
