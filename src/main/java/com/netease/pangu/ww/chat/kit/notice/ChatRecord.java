/*
 * Defines a common read-only view of a notice record that can come from a database cursor or from
 * a live custom notification with an attachment. The static factories choose the concrete
 * subclass. Only the record id is held here, and every other field comes from the subclass.
 * Direction codes are the integers stored per record, and fromCode maps them back to the enum.
 */
package com.netease.pangu.ww.chat.kit.notice;

import android.database.Cursor;

import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.pangu.ww.message.attachment.BaseAttachment;
import com.netease.pangu.ww.message.attachment.FightAttachment;

public abstract class ChatRecord {

    private long id;

    public final void setId(long id) {
        this.id = id;
    }

    public final long getId() {
        return id;
    }

    public abstract MessageType getType();

    public abstract String getValue();

    public abstract String getAccount();

    public abstract String getTag();

    public abstract boolean isUnread();

    public abstract long getTime();

    public abstract Direction getDirection();

    public enum Direction {

        RECV(0), SEND(1);

        private final int code;

        Direction(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * An unmatched code falls back to RECV, so a stored value of 7 is read as received instead
         * of failing.
         */
        public static Direction fromCode(int code) {
            for (Direction dir : values()) {
                if (dir.getCode() == code) {
                    return dir;
                }
            }
            return RECV;
        }
    }

    public static ChatRecord fromCursor(Cursor cursor) {
        return new CursorChatRecord(cursor);
    }

    public static ChatRecord fromLessonNotice(CustomNotification notification, BaseAttachment lessonNotice) {
        return new LessonNoticeRecord(notification, lessonNotice);
    }

    public static ChatRecord fromTeacherNotice(CustomNotification notification, FightAttachment notice) {
        return new TeacherNoticeRecord(notification, notice);
    }
}
