/*
 * Event holding an int; obtain always returns the one shared instance with its value overwritten,
 * so earlier references see the new value.
 */
package com.netease.pangu.werewolf.service.event2;

import com.netease.pangu.werewolf.service.event.Event2;

public class ReusableValue extends Event2 {
    private static ReusableValue shared = new ReusableValue();
    private int value;

    public static ReusableValue obtain(int value) {
        shared.value = value;
        return shared;
    }

    public int getValue() {
        return value;
    }
}
