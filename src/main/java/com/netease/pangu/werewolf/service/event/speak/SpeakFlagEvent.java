package com.netease.pangu.werewolf.service.event.speak;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * In a mentor's game, the seat avatarId took (hold) or gave back the right to speak; teacher
 * tells whether it is the mentor.
 */
public class SpeakFlagEvent extends Event2 {
    private final long avatarId;
    private final boolean holdOn;
    private final boolean teacher;

    public SpeakFlagEvent(long avatarId, boolean holdOn, boolean teacher) {
        this.avatarId = avatarId;
        this.holdOn = holdOn;
        this.teacher = teacher;
    }

    public long getAvatarId() {
        return avatarId;
    }

    public boolean isHoldOn() {
        return holdOn;
    }

    public boolean isTeacher() {
        return teacher;
    }
}
