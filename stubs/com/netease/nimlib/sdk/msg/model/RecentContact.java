/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * One conversation of my account, with its last message and the count of messages not yet read.
 * A snapshot: later changes come as new RecentContact objects.
 */
public interface RecentContact {
    String getContactId();

    SessionTypeEnum getSessionType();

    int getUnreadCount();

    /** sender of the last message */
    String getFromAccount();

    /** text of the last message (null when it was a custom message) */
    String getContent();

    /** attachment of the last message (null when it was a text message) */
    MsgAttachment getAttachment();

    /** time of the last message */
    long getTime();
}
