package com.netease.pangu.werewolf.im.contact.request;

import com.netease.pangu.ww.chat.kit.notice.ChatRecord;

/**
 * Told when the request in a row has been accepted or refused, so the list can drop that row.
 */
public interface RequestActionHandler {

    void handle(int position, ChatRecord record);
}
