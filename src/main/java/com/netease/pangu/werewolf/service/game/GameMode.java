/*
 * Describes three game setups, each built from the id passed to its constructor. That id selects
 * the role counts, player count, rule text, display names, resource ids, duration and a set of
 * choice values. fromId turns a stored id back into a constant, getRoleList expands the counts
 * into RoleCount pairs, and pickRandomSize draws one choice value. All fields are filled once when
 * the enum initialises, and the shown code only reads them afterwards.
 */
package com.netease.pangu.werewolf.service.game;

import android.util.SparseIntArray;

import com.netease.pangu.werewolf.R;

import java.util.ArrayList;
import java.util.List;

public enum GameMode {
    SIX(0x01),
    TWELVE(0x02),
    NINE(0x03);
    private int id;
    /**
     * Role code to the number of players with that role; SparseIntArray keeps keys in ascending
     * order, which fixes the order of getRoleList.
     */
    private SparseIntArray roleCounts;
    private int playerCount;
    private String ruleTitle;
    private String ruleDescription;
    private String name;
    private String simpleName;
    private int descResId;
    private int simpleDescResId;
    private int roleResId;
    private int teamPicResId;
    private int iconResId;
    private int durationSeconds;
    /**
     * Values from which pickRandomSize draws; each mode has three or four of them.
     */
    private int[] choices;

    public int getRoleResId() {
        return roleResId;
    }

    /**
     * Settings are chosen by the id argument rather than by the constant, so the number in each
     * declaration selects its branch.
     */
    GameMode(int id) {
        this.id = id;
        this.roleCounts = new SparseIntArray();
        // Two wolves, two villagers, one hunter and one prophet: 2+2+1+1 = 6, matching
        // playerCount.
        if (id == 1) {
            roleCounts.put(Role.WOLF.getCode(), 2);
            roleCounts.put(Role.VILLAGER.getCode(), 2);
            roleCounts.put(Role.HUNTER.getCode(), 1);
            roleCounts.put(Role.PROPHET.getCode(), 1);
            this.playerCount = 6;
            this.ruleTitle = "6人欢乐局规则";
            this.ruleDescription = "· 明牌局，出局者亮身份\n" +
                    "· 屠城玩法：好人或狼人一方全部出局";
            name = "6人欢乐局";
            simpleName = "6人明牌局";
            descResId = R.string.mode_des_6;
            roleResId = R.string.role_res_6;
            simpleDescResId = R.string.mode_des_simple_6;
            teamPicResId = R.drawable.team_pic_word_04;
            iconResId = R.drawable.icon_sixpeople;
            durationSeconds = 120;
            choices = new int[]{0x02, 0x03, 0x04};
        } else if (id == 2) {
            // 4+4+1+1+1+1 = 12 roles, matching playerCount; this is the only mode with a guard.
            roleCounts.put(Role.WOLF.getCode(), 4);
            roleCounts.put(Role.VILLAGER.getCode(), 4);
            roleCounts.put(Role.HUNTER.getCode(), 1);
            roleCounts.put(Role.PROPHET.getCode(), 1);
            roleCounts.put(Role.GUARD.getCode(), 1);
            roleCounts.put(Role.WITCH.getCode(), 1);
            this.playerCount = 12;
            this.ruleTitle = "12人进阶局规则";
            this.ruleDescription = "· 屠边玩法、争夺警徽\n" +
                    "· 女巫仅首夜可以自救\n" +
                    "· 同守同救目标依旧死亡";
            name = "12人进阶局";
            simpleName = "12人局";
            descResId = R.string.mode_des_12;
            roleResId = R.string.role_res_12;
            simpleDescResId = R.string.mode_des_simple_12;
            teamPicResId = R.drawable.team_pic_word_01;
            iconResId = R.drawable.icon_twelvepeople;
            durationSeconds = 180;
            choices = new int[]{0x05, 0x06, 0x07};
        } else if (id == 3) {
            // 3+3+1+1+1 = 9 roles, matching playerCount; it has a witch like the twelve-player
            // mode but no guard.
            roleCounts.put(Role.WOLF.getCode(), 3);
            roleCounts.put(Role.VILLAGER.getCode(), 3);
            roleCounts.put(Role.HUNTER.getCode(), 1);
            roleCounts.put(Role.PROPHET.getCode(), 1);
            roleCounts.put(Role.WITCH.getCode(), 1);
            this.playerCount = 9;
            this.ruleTitle = "9人标准局规则";
            this.ruleDescription = "· 屠边玩法：村民、神职、狼人任意一方全部出局\n" +
                    "· 女巫仅首夜可以自救";
            name = "9人标准局";
            simpleName = "9人局";
            descResId = R.string.mode_des_9;
            roleResId = R.string.role_res_9;
            simpleDescResId = R.string.mode_des_simple_9;
            teamPicResId = R.drawable.team_pic_word_01;
            iconResId = R.drawable.icon_ninepeople;
            durationSeconds = 150;
            choices = new int[]{0x03, 0x04, 0x05, 0x06};
        }

    }

    /**
     * Takes a long and compares it with the int id; an id that matches no constant returns null.
     */
    public static GameMode fromId(long id) {
        GameMode[] modes = GameMode.values();
        for (GameMode m : modes) {
            if (m.id == id) {
                return m;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        // Prints the id, not the constant name; for example, TWELVE gives StrategyMode:2.
        return "StrategyMode:" + id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public String getRuleTitle() {
        return this.ruleTitle;
    }

    public String getRuleDescription() {
        return this.ruleDescription;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public int pickRandomSize() {
        // Math.random lies in [0, 1), so after truncation c runs from 0 to length - 1; for NINE,
        // 0.8 * 4 = 3.2 gives index 3 and the value 0x06.
        int c = (int) (Math.random() * choices.length);
        return choices[c];
    }

    public int getTeamPicResId() {
        return teamPicResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Builds a new list on each call, in ascending role-code order; for SIX that is WOLF 2,
     * VILLAGER 2, PROPHET 1, HUNTER 1, because code 3 sorts before 5.
     */
    public List<RoleCount> getRoleList() {
        List<RoleCount> list = new ArrayList<GameMode.RoleCount>();
        for (int i = 0; i < roleCounts.size(); i++) {
            int role = roleCounts.keyAt(i);
            int count = roleCounts.valueAt(i);
            RoleCount rc = new RoleCount(Role.fromCode(role), count);
            list.add(rc);
        }

        return list;
    }

    /**
     * Public, mutable pair of a role and its count, as produced by getRoleList.
     */
    public static class RoleCount {
        public Role role;
        public int count;

        public RoleCount(Role role, int count) {
            super();
            this.role = role;
            this.count = count;
        }
    }
}
