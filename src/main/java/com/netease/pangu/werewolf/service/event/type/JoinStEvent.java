package com.netease.pangu.werewolf.service.event.type;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * A student (nick, account id) joined the mentor's game.
 */
public class JoinStEvent extends Event2 {
    private final String nickName;
    private final long student;

    public JoinStEvent(String nickName, long student) {
        this.nickName = nickName;
        this.student = student;
    }

    public String getNickName() {
        return nickName;
    }

    public long getStudent() {
        return student;
    }
}
