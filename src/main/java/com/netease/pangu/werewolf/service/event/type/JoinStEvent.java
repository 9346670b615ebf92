package com.netease.pangu.werewolf.service.event.type;

import com.netease.pangu.werewolf.service.event3.Notice;

/**
 * A student (nick, account id) joined the mentor's game: the Notice that opens the mentor's
 * invitation dialog.
 */
public class JoinStEvent extends Notice {
    public JoinStEvent(String nickName, long student) {
        super(nickName, student);
    }
}
