/*
 * Event bundling an amount, a count and a text, all final; the long amount argument is widened to
 * double when it is stored.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Payload extends Event2 {
    private final double amount;
    private final int count;
    private final String text;

    public Payload(long amount, int count, String text) {
        this.amount = amount;
        this.count = count;
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }
}
