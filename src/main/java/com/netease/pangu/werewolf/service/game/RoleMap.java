/*
 * Accumulates the latest known role of each account id. The five phase-named merge methods behave
 * identically, since each delegates to mergeRoles.
 */
package com.netease.pangu.werewolf.service.game;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RoleMap {
    private final Map<Long, Role> roles = new HashMap<Long, Role>();

    public final void mergeRolesOnStart(Map<Long, Role> roles) {
        mergeRoles(roles);
    }

    public final void mergeRolesOnNight(Map<Long, Role> roles) {
        mergeRoles(roles);
    }

    public final void mergeRolesOnVote(Map<Long, Role> roles) {
        mergeRoles(roles);
    }

    public final void mergeRolesOnDay(Map<Long, Role> roles) {
        mergeRoles(roles);
    }

    public final void mergeRolesOnEnd(Map<Long, Role> roles) {
        mergeRoles(roles);
    }

    /**
     * A null map is ignored; UNKNOWN never overwrites an existing entry, while any other value
     * replaces it. With {5=WOLF}, merging {5=UNKNOWN, 6=UNKNOWN} keeps 5=WOLF and adds 6=UNKNOWN.
     */
    private void mergeRoles(Map<Long, Role> roles) {
        if (roles != null) {
            Set<Entry<Long, Role>> set = roles.entrySet();
            for (Entry<Long, Role> entry : set) {
                long accountId = entry.getKey();
                Role role = entry.getValue();
                if (this.roles.containsKey(accountId) && Role.UNKNOWN == role)
                    continue;

                this.roles.put(accountId, role);
            }
        }
    }

    /**
     * Returns null for an account that was never merged.
     */
    public final Role getRole(long accountId) {
        return this.roles.get(accountId);
    }

    /**
     * Live key-set view of the internal map, not a copy.
     */
    public final Set<Long> getPlayerIds() {
        return this.roles.keySet();
    }

}
