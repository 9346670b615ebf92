/*
 * Wraps an outgoing custom notification and its fight attachment as a ChatRecord, reading every
 * value on demand from the two wrapped objects. The value is the attachment serialized to JSON,
 * the account is the notification's session id, and the record always reports itself as sent and
 * already read.
 */
package com.netease.pangu.ww.chat.kit.notice;

import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.pangu.ww.message.attachment.FightAttachment;

public class TeacherNoticeRecord extends ChatRecord {

    private CustomNotification notification;
    private FightAttachment notice;

    TeacherNoticeRecord(CustomNotification notification, FightAttachment notice) {
        this.notification = notification;
        this.notice = notice;
    }

    @Override
    public MessageType getType() {
        return notice.getType();
    }

    @Override
    public String getValue() {
        return notice.toJson(false);
    }

    @Override
    public String getAccount() {
        return notification.getSessionId();
    }

    @Override
    public String getTag() {
        return notice.getSubText();
    }

    @Override
    public boolean isUnread() {
        return false;
    }

    @Override
    public long getTime() {
        return notification.getTime();
    }

    @Override
    public Direction getDirection() {
        return Direction.SEND;
    }
}
