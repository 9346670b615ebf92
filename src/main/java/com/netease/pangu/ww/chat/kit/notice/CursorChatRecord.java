/*
 * Snapshots one cursor row into a ChatRecord. The constructor reads each column once by name into
 * fields, so later getters never touch the cursor and it may be moved or closed afterwards.
 */
package com.netease.pangu.ww.chat.kit.notice;

import android.database.Cursor;

public class CursorChatRecord extends ChatRecord {

    private MessageType type;
    private String value;
    private String account;
    private String tag;
    private int    unread;
    private long   time;
    private final int dir;

    CursorChatRecord(Cursor c) {
        super();
        long id = c.getLong(c.getColumnIndex("id"));
        setId(id);

        // The stored integer is turned into a MessageType, and an unmatched code becomes UNKNOWN.
        int code = c.getInt(c.getColumnIndex("type"));
        this.type = MessageType.fromCode(code);

        value = c.getString(c.getColumnIndex("value"));
        account = c.getString(c.getColumnIndex("account"));
        tag = c.getString(c.getColumnIndex("tag"));
        unread = c.getInt(c.getColumnIndex("unread"));
        time = c.getLong(c.getColumnIndex("time"));
        dir = c.getInt(c.getColumnIndex("dir"));
    }

    public MessageType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getAccount() {
        return account;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean isUnread() {
        // Any nonzero stored value counts as unread, so 1 and 2 both give true.
        return unread != 0;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public Direction getDirection() {
        // The direction is decoded on each call, and unmatched codes are treated as RECV.
        return Direction.fromCode(dir);
    }
}
