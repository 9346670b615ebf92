/*
 * Event2 storing one final long deadline value passed to its constructor.
 */
package com.netease.pangu.werewolf.service.event3;

import com.netease.pangu.werewolf.service.event.Event2;

public class Deadline extends Event2 {
    private final long deadline;

    public Deadline(long deadline) {
        this.deadline = deadline;
    }
}
