/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Snapshot of one conversation of an account.
 */
final class RecentContactImpl implements RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final int unreadCount;
    private final String fromAccount;
    private final String content;
    private final MsgAttachment attachment;
    private final long time;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType, int unreadCount, String fromAccount,
                      String content, MsgAttachment attachment, long time) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.unreadCount = unreadCount;
        this.fromAccount = fromAccount;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "RecentContact{" + contactId + " unread=" + unreadCount + " " + content + "}";
    }
}
