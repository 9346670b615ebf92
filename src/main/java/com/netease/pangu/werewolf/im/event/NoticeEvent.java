/*
 * Event carrying an optional message text; the no-argument constructor leaves it null, so getText
 * readers must accept null.
 */
package com.netease.pangu.werewolf.im.event;

import com.netease.pangu.werewolf.service.event.Event2;

/**
 * 通知留言
 */

public class NoticeEvent extends Event2 {

    private final String text;

    public NoticeEvent(String text) {
        this.text = text;
    }

    public NoticeEvent() {
        this.text = null;
    }

    public String getText() {
        return text;
    }
}
