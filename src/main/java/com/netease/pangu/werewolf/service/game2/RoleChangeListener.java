/*
 * Single-method callback that receives the ActionType of a changed role.
 */
package com.netease.pangu.werewolf.service.game2;

import com.netease.pangu.werewolf.service.game.ActionType;

public interface RoleChangeListener {

    public void onRoleChanged(ActionType roleType);
}
