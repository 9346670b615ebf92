/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MsgServiceImpl implements MsgService, MsgServiceObserve, SystemMessageObserver {

    private final ImClient client = ImClient.get();

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        synchronized (ImServer.LOCK) {
            client.setParser(parser);
        }
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        synchronized (ImServer.LOCK) {
            client.setChatting(account, sessionType);
            Account me = client.me();
            if (me == null || account == null || sessionType == SessionTypeEnum.None) {
                return;
            }
            Account.Recent recent = me.recents.get(Account.recentKey(account, sessionType));
            if (recent != null && recent.unread > 0) {
                recent.unread = 0;
                client.recentChanged(me, recent);
            }
            // the official account's System session takes no receipts
            if (sessionType == SessionTypeEnum.P2P) {
                client.sendReadReceipt(me, account);
            }
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            if (me == null) {
                return LocalFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            // Only P2P messages built as MessageImpl are accepted in this stub; any other session
            // type, Team included, fails with RES_EPARAM, whereas the NIM SDK's sendMessage also
            // sends team messages.
            if (!(message instanceof MessageImpl) || message.getUuid() == null
                    || message.getSessionType() != SessionTypeEnum.P2P || TextUtils.isEmpty(message.getSessionId())) {
                return LocalFuture.failure(ResponseCode.RES_EPARAM);
            }
            MessageImpl sent = (MessageImpl) message;
            List<MessageImpl> conversation = ImServer.conversation(me.id, sent.getSessionId());
            for (MessageImpl stored : conversation) {
                if (stored.getUuid().equals(sent.getUuid())) {
                    // a resend of a message already delivered
                    return LocalFuture.success(null);
                }
            }
            sent.setFromAccount(me.id);
            if (!conversation.isEmpty()) {
                // keeps history times in send order
                sent.setTime(Math.max(sent.getTime(), conversation.get(conversation.size() - 1).getTime()));
            }
            MessageImpl stored = sent.copyFor(sent.getSessionId(), sent.getAttachment());
            conversation.add(stored);

            Account.Recent mine = recent(me, sent.getSessionId());
            mine.setLast(stored);
            client.recentChanged(me, mine);

            Account to = ImServer.obtain(sent.getSessionId());
            MessageImpl received = stored.copyFor(me.id, client.receivedAttachment(stored.getAttachment()));
            Account.Recent theirs = recent(to, me.id);
            theirs.setLast(received);
            boolean reading = client.isChattingWith(to, me.id);
            if (!reading) {
                theirs.unread++;
            }
            client.recentChanged(to, theirs);
            client.deliverMessage(to, received);
            if (reading) {
                client.sendReadReceipt(to, me.id);
            }
            return LocalFuture.success(null);
        }
    }

    private static Account.Recent recent(Account owner, String contactId) {
        String key = Account.recentKey(contactId, SessionTypeEnum.P2P);
        Account.Recent recent = owner.recents.get(key);
        if (recent == null) {
            recent = new Account.Recent(contactId, SessionTypeEnum.P2P);
            owner.recents.put(key, recent);
        }
        return recent;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            if (me == null) {
                return LocalFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            List<RecentContact> result = new ArrayList<>();
            for (Account.Recent recent : me.recents.values()) {
                result.add(recent.snapshot());
            }
            Collections.sort(result, new Comparator<RecentContact>() {
                @Override
                public int compare(RecentContact lhs, RecentContact rhs) {
                    return Long.compare(rhs.getTime(), lhs.getTime());
                }
            });
            return LocalFuture.success(result);
        }
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            if (me == null) {
                return;
            }
            Account.Recent removed = me.recents.remove(Account.recentKey(account, sessionType));
            if (removed != null) {
                client.recentDeleted.post(removed.snapshot());
            }
        }
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            if (me == null) {
                return LocalFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            if (anchor == null || TextUtils.isEmpty(anchor.getSessionId()) || direction == null || limit <= 0) {
                return LocalFuture.failure(ResponseCode.RES_EPARAM);
            }
            List<MessageImpl> conversation = ImServer.conversation(me.id, anchor.getSessionId());
            boolean old = direction == QueryDirectionEnum.QUERY_OLD;
            // [from, to) of the conversation lying on the asked side of the anchor
            int from;
            int to;
            int index = -1;
            for (int i = 0; anchor.getUuid() != null && i < conversation.size(); i++) {
                if (anchor.getUuid().equals(conversation.get(i).getUuid())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                from = old ? 0 : index + 1;
                to = old ? index : conversation.size();
            } else if (old) {
                // an empty anchor at time 0 or less stands for "now"
                from = 0;
                to = 0;
                while (to < conversation.size()
                        && (anchor.getTime() <= 0 || conversation.get(to).getTime() < anchor.getTime())) {
                    to++;
                }
            } else {
                from = 0;
                while (from < conversation.size() && conversation.get(from).getTime() <= anchor.getTime()) {
                    from++;
                }
                to = conversation.size();
            }
            // the limit keeps the messages nearest the anchor
            if (to - from > limit) {
                if (old) {
                    from = to - limit;
                } else {
                    to = from + limit;
                }
            }
            List<IMMessage> result = new ArrayList<>();
            for (int i = from; i < to; i++) {
                MessageImpl stored = conversation.get(i);
                boolean mine = me.id.equals(stored.getFromAccount());
                result.add(mine ? stored : stored.copyFor(stored.getFromAccount(), client.receivedAttachment(stored.getAttachment())));
            }
            if (!asc) {
                Collections.reverse(result);
            }
            return LocalFuture.success(result);
        }
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        synchronized (ImServer.LOCK) {
            Account me = client.me();
            if (me == null) {
                return LocalFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            // Custom notifications also reach only P2P sessions in this stub, failing with
            // RES_EPARAM otherwise, while the NIM SDK also sends them to Team sessions.
            if (notification == null || notification.getSessionType() != SessionTypeEnum.P2P
                    || TextUtils.isEmpty(notification.getSessionId())) {
                return LocalFuture.failure(ResponseCode.RES_EPARAM);
            }
            Account to = ImServer.obtain(notification.getSessionId());
            client.deliverNotification(to, new CustomNotification(me.id, SessionTypeEnum.P2P, me.id,
                    notification.getContent(), System.currentTimeMillis()));
            ServerSide.copied(me.id, to.id, notification.getContent());
            return LocalFuture.success(null);
        }
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        client.receiveMessage.register(observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        client.receipts.register(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        client.recentContact.register(observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        client.recentDeleted.register(observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        client.customNotification.register(observer, register);
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        client.systemMessage.register(observer, register);
    }
}
