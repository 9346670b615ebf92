/*
 * Maps player ids to DeathReason values. The input map has id strings as keys and codes that
 * arrive as Double.
 */
package com.netease.pangu.werewolf.service.method.parse;

import com.netease.pangu.werewolf.service.game.DeathReason;

import java.util.HashMap;
import java.util.Map;

public class RoleStateMap {
  private final Map<Long, DeathReason> roleStates = new HashMap<Long, DeathReason>();

  public final Map<Long, DeathReason> getRoleStates() {
    return roleStates;
  }

  public static RoleStateMap parse(Map<String, Object> data) {
    RoleStateMap info = null;
    try {
      info = new RoleStateMap();
      for (Map.Entry<String, Object> en : data.entrySet()) {
        long playerId = Long.parseLong(en.getKey());
        DeathReason state = DeathReason.fromCode(((Double) en.getValue()).intValue());
        // A code that fromCode returns null for is skipped rather than stored.
        if (state != null) {
          info.roleStates.put(playerId, state);
        }
      }
    } catch (Throwable ex) {
      // A non-numeric key, a non-Double value or a null input map makes parse return null rather
      // than a partial map.
      ex.printStackTrace();
      info = null;
    }
    return info;
  }
}
