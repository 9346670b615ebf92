package com.netease.pangu.ww.im.uikit.relation;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.pangu.chat.kit.AccountListener;
import com.netease.pangu.ww.chat.kit.listener.FriendListener;
import com.netease.pangu.ww.chat.kit.notice.ChatRecord;
import com.netease.pangu.ww.chat.kit.notice.ChatRecordDao;
import com.netease.pangu.ww.chat.kit.notice.MessageType;
import com.netease.pangu.ww.message.attachment.AttachmentParser;
import com.netease.pangu.ww.message.attachment.BaseAttachment;
import com.netease.pangu.ww.message.attachment.FightAttachment;
import com.netease.pangu.ww.message.kit.contact.BlacklistListener;
import com.netease.pangu.ww.message.kit.contact.ContactUnreadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notice records of the logged-in account: friend requests (IM system messages), mentor
 * applications and answers and fight-together messages (IM custom notifications whose content is an
 * attachment JSON). Received notices are stored, then the record listeners accepting their type and
 * the unread listeners are told.
 */
public class RelationManager implements AccountListener {

    /**
     * The request types counted by the contacts badge.
     */
    private static final MessageType[] REQUEST_TYPES = {
            MessageType.ADD_FRIEND, MessageType.APPLY_TEACHER, MessageType.APPLY_STUDENT
    };

    private final List<FriendListener> friendListeners = new ArrayList<>();
    private final List<BlacklistListener> unreadListeners = new ArrayList<>();
    private final AttachmentParser parser = new AttachmentParser();

    private ChatRecordDao records;
    private String account;

    private final Observer<CustomNotification> noticeObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            BaseAttachment attachment = parser.parseAttachment(notification.getContent());
            if (attachment != null) {
                onRecord(ChatRecord.fromLessonNotice(notification, attachment));
            }
        }
    };

    private final Observer<SystemMessage> systemObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            ChatRecord record = fromSystemMessage(message);
            if (record != null) {
                onRecord(record);
            }
        }
    };

    /**
     * The store the records of the account go to; none by default, and then nothing is kept.
     */
    protected ChatRecordDao openRecords(Context context, String account) {
        return null;
    }

    protected void closeRecords() {
    }

    /**
     * The record a friend-request system message stands for; none by default.
     */
    protected ChatRecord fromSystemMessage(SystemMessage message) {
        return null;
    }

    @Override
    public void onLogin(Context context, String account) {
        // A login refresh for the same account keeps the store already open.
        if (records == null || !TextUtils.equals(this.account, account)) {
            if (records != null) {
                closeRecords();
            }
            records = openRecords(context, account);
        }
        this.account = account;
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(noticeObserver, true);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemObserver, true);
    }

    @Override
    public void onLogout() {
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(noticeObserver, false);
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemObserver, false);
        closeRecords();
        records = null;
        account = null;
    }

    private void onRecord(ChatRecord record) {
        if (records != null) {
            records.insertRecord(record);
        }
        for (FriendListener listener : new ArrayList<>(friendListeners)) {
            if (listener.accept(record.getType())) {
                listener.onMessageReceived(record);
            }
        }
        notifyUnread(record.getTag());
    }

    private void notifyUnread(String tag) {
        Map<String, Integer> counts = new HashMap<>();
        counts.put(null, getRelationState(null));
        if (tag != null) {
            counts.put(tag, getRelationType(tag));
        }
        ContactUnreadEvent event = new ContactUnreadEvent(counts);
        for (BlacklistListener listener : new ArrayList<>(unreadListeners)) {
            listener.onUnreadChanged(event);
        }
    }

    public ChatRecordDao getChatRecordDao() {
        return records;
    }

    public void addFriendListener(FriendListener listener) {
        friendListeners.remove(listener);
        friendListeners.add(listener);
    }

    public void removeFriendListener(FriendListener listener) {
        friendListeners.remove(listener);
    }

    public void addBlacklistListener(BlacklistListener listener) {
        unreadListeners.remove(listener);
        unreadListeners.add(listener);
    }

    public void removeBlacklistListener(BlacklistListener listener) {
        unreadListeners.remove(listener);
    }

    /**
     * Sends an IM text message to the account; the flag is the SDK's resend flag.
     */
    public void sendText(String account, String text, boolean resend) {
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text), resend);
    }

    /**
     * The account's requests of the given types are done with: their records are deleted and the
     * listeners told.
     */
    public void sendMessage(String account, MessageType... types) {
        if (records != null) {
            records.deleteByAccount(account, types);
        }
        for (MessageType type : types) {
            for (FriendListener listener : new ArrayList<>(friendListeners)) {
                if (listener.accept(type)) {
                    listener.onMessageRemoved(type, 0);
                }
            }
        }
        notifyUnread(null);
    }

    /**
     * Sends a notice (an attachment JSON) to the account over IM custom notifications.
     */
    public void sendNotice(String account, String content, RequestCallback<Void> callback) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(account);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setContent(content);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(callback);
    }

    /**
     * Sends a fight-together message in the box and keeps it as a sent record; false when no one is
     * logged in or the text is empty.
     */
    public boolean checkPermission(String target, String text, String boxId) {
        if (TextUtils.isEmpty(this.account) || TextUtils.isEmpty(target) || TextUtils.isEmpty(text)) {
            return false;
        }
        FightAttachment attachment = FightAttachment.create(text, boxId);
        CustomNotification notification = new CustomNotification(target, SessionTypeEnum.P2P, this.account,
                attachment.toJson(true), System.currentTimeMillis());
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
        ChatRecord record = ChatRecord.fromTeacherNotice(notification, attachment);
        if (records != null) {
            records.insertRecord(record);
        }
        for (FriendListener listener : new ArrayList<>(friendListeners)) {
            if (listener.accept(record.getType())) {
                listener.onMessageReceived(record);
            }
        }
        return true;
    }

    /**
     * Unread requests (friend and mentor applications); a tag narrows them to one box.
     */
    public int getRelationState(String tag) {
        return records != null ? records.countRecordsByAccount(tag, REQUEST_TYPES) : 0;
    }

    /**
     * Unread records of every type with the tag.
     */
    public int getRelationType(String tag) {
        return records != null ? records.countRecordsByAccount(tag) : 0;
    }

    public boolean isFriend(String account) {
        return com.netease.pangu.ww.chat.kit.contact.ContactManager.getInstance().isFriend(account);
    }

    /**
     * Marks the records with the tag read (all records for null).
     */
    public void markRead(String tag) {
        if (records != null) {
            records.markAllRead(tag);
        }
        notifyUnread(tag);
    }

    public void removeSession(String tag) {
        markRead(tag);
    }
}
