/*
 * Lists player roles, each with a numeric code, a short label and a weight. fromCode and getCode
 * convert between codes and constants, getDisplayName gives the full text name, and two predicates
 * test for wolf and mentor.
 */
package com.netease.pangu.werewolf.service.game;

public enum Role {

    WOLF(0x01, "狼", 100),
    VILLAGER(0x02, "民", 1),
    PROPHET(0x03, "预", 50),
    WITCH(0x04, "女", 49),
    HUNTER(0x05, "猎", 47),
    POLICE(0x06, "警", 10),
    GUARD(0x07, "守", 48),
    Mentor(0x65, "师父", 101),
    /**
     * The literal 00 is octal zero, so GOOD and UNKNOWN both carry weight 0.
     */
    GOOD(0x0A, "好人", 00),
    UNKNOWN(0x14, "未知", 00),    // 默认初始化值
    ;

    private final int code;
    private final String label;
    private final int weight;

    public final int getCode() {
        return code;
    }

    Role(int code, String label, int weight) {
        this.code = code;
        this.label = label;
        this.weight = weight;
    }

    /**
     * Linear scan; an unmatched code such as 0x08 returns UNKNOWN rather than null.
     */
    public static Role fromCode(int code) {
        Role[] roles = Role.values();

        for (Role role : roles) {
            if (role.code == code) {
                return role;
            }
        }

        return UNKNOWN;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * A null role is treated as UNKNOWN; POLICE and Mentor have no case of their own and fall to
     * the default, so they get the same text as UNKNOWN.
     */
    public static String getDisplayName(Role role) {
        if (role == null) {
            role = UNKNOWN;
        }

        String result;
        switch (role) {
            case VILLAGER:
                result = "村民";
                break;
            case HUNTER:
                result = "猎人";
                break;
            case PROPHET:
                result = "预言家";
                break;
            case GUARD:
                result = "守卫";
                break;
            case WITCH:
                result = "女巫";
                break;
            case WOLF:
                result = "狼人";
                break;
            case GOOD:
                result = "好人";
                break;
            case UNKNOWN:
            default:
                result = "未知";
                break;
        }

        return result;
    }
    
    /**
     * True for every role other than WOLF, including GOOD and UNKNOWN.
     */
    public boolean isNotWolf() {
        return this != WOLF;
    }

    public boolean isMentor() {
        return this == Role.Mentor;
    }
}
