/*
 * Keeps win statistics for six fixed roles and ranks them. Each RoleStat reads its count, win
 * count and score from a DataMap under keys prefixed with its roleName. update refreshes all six
 * and then re-sorts the list in place, so getRoleStats reflects the ranking after the last update.
 */
package com.netease.pangu.werewolf.service.bean;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.Role;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RoleStatistics {

    private List<RoleStat> roleStats = new LinkedList<RoleStat>();

    public RoleStatistics() {
        // The second argument is the key prefix: "wolf" reads wolfCount, wolfWinCount and
        // wolfScore.
        this.roleStats.add(new RoleStat(Role.WOLF, "wolf"));
        this.roleStats.add(new RoleStat(Role.HUNTER, "hunter"));
        this.roleStats.add(new RoleStat(Role.WITCH, "witch"));
        this.roleStats.add(new RoleStat(Role.VILLAGER, "villager"));
        this.roleStats.add(new RoleStat(Role.PROPHET, "prophet"));
        this.roleStats.add(new RoleStat(Role.GUARD, "guard"));
    }

    public void update(DataMap dataMap) {
        for (RoleStat item : roleStats) {
            item.update(dataMap);
        }
        Collections.sort(roleStats);
    }

    public List<RoleStat> getRoleStats() {
        return roleStats;
    }

    public static class RoleStat implements Comparable {

        private Role role;

        private String roleName;

        private int count;

        private int winCount;

        private long score;

        private Ratio winRate;

        @Override
        public int compareTo(Object another) {
            return compare((RoleStat) another);
        }

        public RoleStat(Role role, String roleName) {
            this.role = role;
            this.roleName = roleName;
        }

        public void update(DataMap dataMap) {
            count = dataMap.getInt(roleName + "Count");
            winCount = dataMap.getInt(roleName + "WinCount");
            score = dataMap.getLong(roleName + "Score");
            // winRate stays null until the first update, which getWinRate reports as "0%".
            winRate = new Ratio(count, winCount);
        }

        public Role getRole() {
            return role;
        }

        public int getCount() {
            return count;
        }

        public long getScore() {
            return score;
        }

        public String getWinRate() {
            return winRate == null ? "0%" : winRate.getPercentText();
        }

        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Ranks higher score first, then higher win rate, then higher count. Example: scores 50
         * and 30 give -1 on the 50 side, placing it first. With equal scores and a null winRate on
         * either side, the result is 0.
         */
        public int compare(RoleStat another) {
            if (this.score != another.score) {
                return this.score < another.score ? 1 : -1;
            }

            if (this.winRate == null || another.winRate == null) {
                return 0;
            }

            if (this.winRate.getRate() != another.winRate.getRate()) {
                return this.winRate.getRate() < another.winRate.getRate() ? 1 : -1;
            }

            return this.count < another.count ? 1 : -1;
        }

    }

}
