/*
 * Event pairing a GameMode with a Role, both given to the constructor. The field named role holds
 * the GameMode and position holds the Role, and only the Role is exposed by a getter.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;

public class Session extends Event2 {
    private final Role position;
    private final GameMode role;

    public Session(GameMode role, Role position) {
        this.position = position;
        this.role = role;
    }

    public Role getPosition() {
        return position;
    }
}
