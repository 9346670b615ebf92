/*
 * Adapts a friend-request system message into a ChatRecord of type ADD_FRIEND that is always
 * received and always unread. The value, sender and time come straight from the message, while the
 * tag and level come from the card parsed once in the constructor.
 */
package com.netease.pangu.werewolf.k.friendrequest;

import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.MessageType;

public class FriendRequestMessage extends ChatRecord {
    private SystemMessage systemMessage;
    private FriendRequestInfo info;

    /**
     * info stays null when the content cannot be parsed, so getTag and getLv then return defaults.
     */
    public FriendRequestMessage(SystemMessage msg) {
        systemMessage = msg;
        info = FriendRequestInfo.parse(msg);
    }

    @Override
    public MessageType getType() {
        return MessageType.ADD_FRIEND;
    }

    @Override
    public String getValue() {
        // The value is the raw JSON content, which is the same text that FriendRequestInfo.parse
        // reads.
        return systemMessage.getContent();
    }

    @Override
    public String getAccount() {
        return systemMessage.getFromAccount();
    }

    @Override
    public String getTag() {
        // With a parsed card, the tag is the formatted box id, such as "12-34", or an empty string
        // when both halves are zero.
        return info == null ? null : info.getBoxId();
    }

    @Override
    public boolean isUnread() {
        return true;
    }

    @Override
    public long getTime() {
        return systemMessage.getTime();
    }

    @Override
    public Direction getDirection() {
        return Direction.RECV;
    }

    public int getLv() {
        // Without a parsed card, the level falls back to 0.
        return info == null ? 0 : info.getLv();
    }
}
