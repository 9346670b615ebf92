/*
 * Event carrying a text and a long time. Its typeName adds the time to the inherited name, so two
 * notices with different times give different type names.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Notice extends Event2 {
    private String text;
    private long time;

    public Notice(String text, long time) {
        this.text = text;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    /**
     * For a time of 1500, this returns the inherited name followed by "1500".
     */
    @Override
    public String typeName() {
        return super.typeName() + String.valueOf(getTime());
    }
}
