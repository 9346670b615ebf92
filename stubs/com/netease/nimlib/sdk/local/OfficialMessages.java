/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.UUID;

/**
 * Messages the app's own server sends from its official account: a System session whose id is that
 * account, kept as a conversation with its recent contact and unread count, as P2P ones are.
 */
public final class OfficialMessages {

    private OfficialMessages() {
    }

    /** The official account sends an account a message whose content is the attachment's JSON. */
    public static void send(String official, String to, String json) {
        synchronized (ImServer.LOCK) {
            ImClient client = ImClient.get();
            Account receiver = ImServer.obtain(to);
            MessageImpl message = new MessageImpl(UUID.randomUUID().toString(), official, SessionTypeEnum.System,
                    official, json, client.parse(json), ImServer.nextEventTime());
            ImServer.conversation(official, to).add(message);
            String key = Account.recentKey(official, SessionTypeEnum.System);
            Account.Recent recent = receiver.recents.get(key);
            if (recent == null) {
                recent = new Account.Recent(official, SessionTypeEnum.System);
                receiver.recents.put(key, recent);
            }
            recent.setLast(message);
            if (!client.isChattingWith(receiver, official, SessionTypeEnum.System)) {
                recent.unread++;
            }
            client.recentChanged(receiver, recent);
            client.deliverMessage(receiver, message);
        }
    }
}
