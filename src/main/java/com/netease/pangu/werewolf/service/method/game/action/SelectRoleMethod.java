/*
 * Requests "/werewolf/selectrole" for the given Role. It sends only role.getCode(), under
 * "roleId". A null role is accepted by the constructor but throws a NullPointerException when the
 * parameters are packed.
 */
package com.netease.pangu.werewolf.service.method.game.action;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.game.Role;
import java.util.Map;

public class SelectRoleMethod extends RpcRequest {

    private final Role role;

    public SelectRoleMethod(Role role) {
        this.role = role;
    }

    @Override
    public String getName() {
        return "/werewolf/selectrole";
    }

    @Override
    public void packParams(Map<String, Object> data) {
        data.put("roleId", role.getCode());
    }
}
