/*
 * Declares the storage operations for chat records: paged queries, counts, insert, delete and
 * mark-read, each narrowed by a varargs list of message types.
 */
package com.netease.pangu.ww.chat.kit.notice;

import java.util.List;

public interface ChatRecordDao {

    /**
     * start and length select a page of results, and includes limits which message types are
     * considered.
     */
    public List<ChatRecord> queryRecords(
            int start, int length,
            String account,
            String sysNoticeAccount,
            MessageType... includes);

    public int countRecords(String account, int direction, MessageType... includes);

    public int countRecordsByAccount(String account, MessageType... includes);

    public long insertRecord(ChatRecord record);

    public void deleteRecord(long id);

    public void markAllRead(String sysNoticeAccount, MessageType... includes);

    public void deleteByAccount(String account, MessageType... includes);

}
