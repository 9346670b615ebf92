/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.local.ImClient;
import com.netease.nimlib.sdk.local.MessageImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

/**
 * Makes messages from my account to be sent with MsgService.sendMessage.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new MessageImpl(UUID.randomUUID().toString(), sessionId, sessionType,
                ImClient.get().getAccount(), text, null, System.currentTimeMillis());
    }

    /**
     * An anchor for MsgService.queryMessageListEx at the given time; it is not a message itself.
     */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new MessageImpl(null, sessionId, sessionType, null, null, null, time);
    }
}
