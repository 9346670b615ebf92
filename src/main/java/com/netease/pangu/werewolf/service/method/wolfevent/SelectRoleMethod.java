/*
 * Names the select_role broadcast and inherits unpackResults unchanged, so it carries no fields of
 * its own.
 */
package com.netease.pangu.werewolf.service.method.wolfevent;

import com.netease.pangu.werewolf.service.method.game.TimedMethod;

public final class SelectRoleMethod extends TimedMethod {
    @Override
    public String getName() {
        return "/room/broadcast/wolf/select_role";
    }
}
