package com.netease.pangu.ww.chat.kit.listener;

import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;

/**
 * Told of notice records (friend, mentor and fight messages) as they arrive or go away; only the
 * types it accepts are passed on.
 */
public interface FriendListener {

    boolean accept(MessageType type);

    void onMessageReceived(ChatRecord record);

    void onMessageRemoved(MessageType type, long id);
}
