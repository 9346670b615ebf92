/*
 * Wraps an int bitmask and exposes bit 0, bit 1 and bit 2 as three independent boolean flags. The
 * constructor and setBits replace the whole word, while each setter changes only its own bit
 * through setBit.
 */
package com.netease.pangu.werewolf.service.bean;

public class Flags {
    private static int FLAG_FIRST = 1 << 0;
    private static int FLAG_SECOND = 1 << 1;
    private static int FLAG_THIRD = 1 << 2;
    private int bits = 0;

    public Flags(int bits) {
        this.bits = bits;
    }

    public boolean isFirst() {
        return (bits & FLAG_FIRST) != 0;
    }

    public void setFirst(boolean value) {
        setBit(FLAG_FIRST, value);
    }

    public boolean isSecond() {
        return (bits & FLAG_SECOND) != 0;
    }

    public void setSecond(boolean value) {
        setBit(FLAG_SECOND, value);
    }

    public boolean isThird() {
        return (bits & FLAG_THIRD) != 0;
    }

    public void setThird(boolean value) {
        setBit(FLAG_THIRD, value);
    }

    /**
     * ORs the flag in to set it, or ANDs with its complement to clear it, and leaves the other
     * bits as they are; for example, with bits 5, setThird(false) gives 1 and setSecond(true)
     * gives 7.
     */
    private void setBit(int flag, boolean value) {
        if (value) {
            this.bits |= flag;
        } else {
            this.bits &= ~flag;
        }
    }

    public void setBits(int bits) {
        this.bits = bits;
    }
}
