/*
 * Adapts a received custom notification and its attachment into a ChatRecord without copying
 * anything: each getter reads from the two wrapped objects on demand. Content, sender and time
 * come from the notification, while type and tag come from the attachment.
 */
package com.netease.pangu.ww.chat.kit.notice;

import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.pangu.ww.message.attachment.BaseAttachment;

public class LessonNoticeRecord extends ChatRecord {

    private CustomNotification notification;
    private BaseAttachment notice;

    LessonNoticeRecord(CustomNotification notification, BaseAttachment lessonNotice) {
        this.notification = notification;
        this.notice = lessonNotice;
    }

    @Override
    public MessageType getType() {
        return notice.getType();
    }

    @Override
    public String getValue() {
        return notification.getContent();
    }

    @Override
    public String getAccount() {
        return notification.getFromAccount();
    }

    @Override
    public String getTag() {
        return notice.getSubText();
    }

    /**
     * A lesson notice always reports itself as unread and received, whatever its contents.
     */
    @Override
    public boolean isUnread() {
        return true;
    }

    @Override
    public long getTime() {
        return notification.getTime();
    }

    @Override
    public Direction getDirection() {
        return Direction.RECV;
    }
}
