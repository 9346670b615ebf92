/*
 * Event2 carrying a single int count, fixed by the constructor and read through getCount.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Count extends Event2 {
    private int count;

    public int getCount() {
        return count;
    }

    public Count(int count) {
        this.count = count;
    }
}
