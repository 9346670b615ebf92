/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Messages, conversations and custom notifications of my account (the account logged in on this
 * client). Calls made while nobody is logged in fail with code 1000.
 */
public interface MsgService {

    /** chatting with nobody */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * Parser used to rebuild custom message attachments on the receiving side.
     */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /**
     * The conversation shown on screen: its unread count is cleared, messages arriving in it are not
     * counted as unread, and the other side gets a read receipt.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /**
     * Sends a P2P message from my account; the receiver gets it in its receive observers (at once if
     * it is the account logged in here, else when it next logs in) and in its recent contacts.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** my conversations, newest first */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** removes the conversation from my recent contacts (its messages stay) */
    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    /**
     * Up to limit messages of the anchor's conversation before (QUERY_OLD) or after (QUERY_NEW) the
     * anchor, oldest first when asc, else newest first.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** sends to the account named by the notification's session id */
    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);
}
