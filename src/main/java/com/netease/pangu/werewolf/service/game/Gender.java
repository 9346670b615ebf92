/*
 * Maps integer codes to genders; fromCode returns UNKNOWN both for code 2 and for any code outside
 * 0 to 2, so it never returns null.
 */
package com.netease.pangu.werewolf.service.game;

public enum Gender {
    Male(0),
    Female(1),
    UNKNOWN(2);
    private int code;

    public int getCode() {
        return code;
    }

    Gender(int code) {
        this.code = code;
    }

    public final static Gender fromCode(int code) {
        switch (code) {
            case 0:
                return Male;
            case 1:
                return Female;
            case 2:
                return UNKNOWN;
        }
        return UNKNOWN;
    }

}
