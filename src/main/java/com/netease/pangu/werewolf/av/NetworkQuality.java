/*
 * Maps integer network quality codes to levels from BEST to WORST, with UNKNOWN for any code that
 * matches none of them.
 */
package com.netease.pangu.werewolf.av;

/**
 * Network quality levels.
 */
public enum NetworkQuality {
    BEST(0),
    L1(1),
    L2(2),
    WORST(3),
    UNKNOWN(-1);

    private final int code;

    NetworkQuality(int code) {
        this.code = code;
    }

    /**
     * Scans every constant's code in turn. An unmatched code such as 7 returns UNKNOWN, and so
     * does -1, which is UNKNOWN's own code.
     */
    public static NetworkQuality fromCode(int code) {
        for (NetworkQuality quality : values()) {
            if (quality.code == code) {
                return quality;
            }
        }
        return UNKNOWN;
    }

    /**
     * Only L2 and WORST count as poor, so UNKNOWN and null both give false.
     */
    public static boolean isPoor(NetworkQuality quality) {
        return quality == NetworkQuality.L2 || quality == NetworkQuality.WORST;
    }
}
