/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This process's IM client: who is logged in, the conversation on screen, and the registered
 * observers. Anything addressed to the logged-in account is handed to the observers; anything for
 * another account waits in that account's pending lists until it logs in here.
 */
public final class ImClient {

    private static final ImClient INSTANCE = new ImClient();

    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private String chattingAccount;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;
    private MsgAttachmentParser parser;

    final ObserverList<List<IMMessage>> receiveMessage = new ObserverList<>();
    final ObserverList<List<MessageReceipt>> receipts = new ObserverList<>();
    final ObserverList<List<RecentContact>> recentContact = new ObserverList<>();
    final ObserverList<RecentContact> recentDeleted = new ObserverList<>();
    final ObserverList<CustomNotification> customNotification = new ObserverList<>();
    final ObserverList<SystemMessage> systemMessage = new ObserverList<>();
    final ObserverList<FriendChangedNotify> friendChanged = new ObserverList<>();
    final ObserverList<List<Event>> eventChanged = new ObserverList<>();

    private ImClient() {
    }

    public static ImClient get() {
        return INSTANCE;
    }

    /** the account logged in on this client, or null */
    public String getAccount() {
        synchronized (ImServer.LOCK) {
            return account;
        }
    }

    public StatusCode getStatus() {
        synchronized (ImServer.LOCK) {
            return status;
        }
    }

    /** the logged-in account's record, or null; caller holds LOCK */
    Account me() {
        return account == null ? null : ImServer.obtain(account);
    }

    boolean isCurrent(Account a) {
        return account != null && account.equals(a.id);
    }

    /** caller holds LOCK */
    void loggedIn(final String id) {
        if (account != null && !account.equals(id)) {
            loggedOut();
        }
        account = id;
        status = StatusCode.LOGINED;
        // Posted twice so the pending items reach the observers after the login callback (set on
        // the future just after login returns) has run.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverPending(id);
                    }
                });
            }
        });
    }

    /** caller holds LOCK */
    void loginRejected() {
        if (account == null) {
            status = StatusCode.PWD_ERROR;
        }
    }

    /** caller holds LOCK */
    void loggedOut() {
        account = null;
        status = StatusCode.UNLOGIN;
        chattingAccount = null;
        chattingType = SessionTypeEnum.None;
    }

    private void deliverPending(String id) {
        synchronized (ImServer.LOCK) {
            if (!id.equals(account)) {
                return;
            }
            Account a = ImServer.obtain(id);
            if (!a.pendingMessages.isEmpty()) {
                receiveMessage.post(new ArrayList<>(a.pendingMessages));
                a.pendingMessages.clear();
            }
            if (!a.pendingReceipts.isEmpty()) {
                receipts.post(new ArrayList<>(a.pendingReceipts));
                a.pendingReceipts.clear();
            }
            for (SystemMessage message : a.pendingSystemMessages) {
                systemMessage.post(message);
            }
            a.pendingSystemMessages.clear();
            for (CustomNotification notification : a.pendingNotifications) {
                customNotification.post(notification);
            }
            a.pendingNotifications.clear();
        }
    }

    void setParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** the attachment as rebuilt on the receiving side by the registered parser */
    MsgAttachment receivedAttachment(MsgAttachment sent) {
        if (sent == null || parser == null) {
            return sent;
        }
        MsgAttachment parsed = parser.parse(sent.toJson(true));
        return parsed != null ? parsed : sent;
    }

    /** the attachment the registered parser makes of JSON, or null */
    MsgAttachment parse(String json) {
        return parser == null ? null : parser.parse(json);
    }

    void setChatting(String account, SessionTypeEnum type) {
        chattingAccount = account;
        chattingType = type;
    }

    boolean isChattingWith(Account me, String other) {
        return isChattingWith(me, other, SessionTypeEnum.P2P);
    }

    boolean isChattingWith(Account me, String other, SessionTypeEnum type) {
        return isCurrent(me) && chattingType == type && other.equals(chattingAccount);
    }

    // Deliveries; caller holds LOCK.

    void deliverMessage(Account to, IMMessage message) {
        if (isCurrent(to)) {
            receiveMessage.post(Collections.singletonList(message));
        } else {
            to.pendingMessages.add(message);
        }
    }

    void deliverReceipt(Account to, MessageReceipt receipt) {
        if (isCurrent(to)) {
            receipts.post(Collections.singletonList(receipt));
        } else {
            to.pendingReceipts.add(receipt);
        }
    }

    void deliverSystemMessage(Account to, SystemMessage message) {
        if (isCurrent(to)) {
            systemMessage.post(message);
        } else {
            to.pendingSystemMessages.add(message);
        }
    }

    void deliverNotification(Account to, CustomNotification notification) {
        if (isCurrent(to)) {
            customNotification.post(notification);
        } else {
            to.pendingNotifications.add(notification);
        }
    }

    void recentChanged(Account owner, Account.Recent recent) {
        if (isCurrent(owner)) {
            recentContact.post(Collections.<RecentContact>singletonList(recent.snapshot()));
        }
    }

    /** events reach only a logged-in subscriber; a later subscription syncs the latest ones */
    void deliverEvents(Account to, List<Event> events) {
        if (isCurrent(to) && !events.isEmpty()) {
            eventChanged.post(events);
        }
    }

    void friendsChanged(Account owner, List<String> added, List<String> deleted) {
        if (isCurrent(owner)) {
            friendChanged.post(new FriendChangedNotify(added, deleted));
        }
    }

    /**
     * me has read other's messages up to the newest one; tells other once per newer message.
     */
    void sendReadReceipt(Account me, String other) {
        List<MessageImpl> conversation = ImServer.conversation(me.id, other);
        for (int i = conversation.size() - 1; i >= 0; i--) {
            MessageImpl message = conversation.get(i);
            if (other.equals(message.getFromAccount()) && me.id.equals(message.getSessionId())) {
                Long sent = me.receiptSentTo.get(other);
                if (sent == null || sent < message.getTime()) {
                    me.receiptSentTo.put(other, message.getTime());
                    deliverReceipt(ImServer.obtain(other), new MessageReceipt(me.id, message.getTime()));
                }
                return;
            }
        }
    }
}
