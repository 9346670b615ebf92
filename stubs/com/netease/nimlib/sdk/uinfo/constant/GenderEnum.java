/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.uinfo.constant;

/**
 * Gender in a user's IM profile.
 */
public enum GenderEnum {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private final int value;

    GenderEnum(int value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /** unknown values give UNKNOWN */
    public static GenderEnum typeOfValue(int value) {
        for (GenderEnum gender : values()) {
            if (gender.value == value) {
                return gender;
            }
        }
        return UNKNOWN;
    }
}
