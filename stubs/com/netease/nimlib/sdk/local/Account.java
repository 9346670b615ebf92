/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the server keeps for one account. Guarded by ImServer.LOCK.
 */
final class Account {

    final String id;
    /** fixed by the account's first login */
    String token;

    String name;
    String avatar;
    String birthday;
    GenderEnum gender = GenderEnum.UNKNOWN;
    String signature;

    final Set<String> friends = new LinkedHashSet<>();
    /** friend requests received and not yet answered, by requester */
    final Map<String, SystemMessage> requestsFrom = new LinkedHashMap<>();
    /** conversations by session type and contact id */
    final Map<String, Recent> recents = new LinkedHashMap<>();
    /** time up to which each account has been told its messages were read */
    final Map<String, Long> receiptSentTo = new HashMap<>();
    /** the latest event this account published, by event type */
    final Map<Integer, Event> published = new HashMap<>();
    /** the publishers this account subscribed to, by event type */
    final Map<Integer, Set<String>> subscribed = new HashMap<>();

    /** what reached the account while it was not logged in on this client */
    final List<IMMessage> pendingMessages = new ArrayList<>();
    final List<MessageReceipt> pendingReceipts = new ArrayList<>();
    final List<SystemMessage> pendingSystemMessages = new ArrayList<>();
    final List<CustomNotification> pendingNotifications = new ArrayList<>();

    Account(String id) {
        this.id = id;
    }

    static String recentKey(String contactId, SessionTypeEnum type) {
        return type + "/" + contactId;
    }

    /**
     * One conversation: its last message and unread count.
     */
    static final class Recent {
        final String contactId;
        final SessionTypeEnum type;
        String fromAccount;
        String content;
        MsgAttachment attachment;
        long time;
        int unread;

        Recent(String contactId, SessionTypeEnum type) {
            this.contactId = contactId;
            this.type = type;
        }

        void setLast(IMMessage message) {
            fromAccount = message.getFromAccount();
            content = message.getContent();
            attachment = message.getAttachment();
            time = message.getTime();
        }

        RecentContactImpl snapshot() {
            return new RecentContactImpl(contactId, type, unread, fromAccount, content, attachment, time);
        }
    }
}
