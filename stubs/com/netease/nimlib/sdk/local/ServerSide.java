/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * The IM server's side for the app's own server (the game server stand-in): a copy of every P2P
 * custom notification sent between accounts, custom notifications sent on an account's behalf, and
 * the name and avatar the game server registers for an account.
 */
public final class ServerSide {

    /** Told of each custom notification an account sent; called holding the IM lock, so it must not wait. */
    public interface Copy {
        void onNotification(String from, String to, String content);
    }

    private static Copy copy;

    private ServerSide() {
    }

    /** The one copy receiver, or null for none. */
    public static void setCopy(Copy receiver) {
        synchronized (ImServer.LOCK) {
            copy = receiver;
        }
    }

    /** Clears the copy receiver if it is still this one. */
    public static void clearCopy(Copy receiver) {
        synchronized (ImServer.LOCK) {
            if (copy == receiver) {
                copy = null;
            }
        }
    }

    /** caller holds LOCK */
    static void copied(String from, String to, String content) {
        if (copy != null) {
            copy.onNotification(from, to, content);
        }
    }

    /** A custom notification from one account to another, delivered as if the sender had sent it. */
    public static void sendNotification(String from, String to, String content) {
        synchronized (ImServer.LOCK) {
            ImClient.get().deliverNotification(ImServer.obtain(to),
                    new CustomNotification(from, SessionTypeEnum.P2P, from, content, System.currentTimeMillis()));
        }
    }

    /** The game server registers an account's nickname and avatar: what its friends' IM lists show. */
    public static void setUserInfo(String account, String name, String avatar) {
        synchronized (ImServer.LOCK) {
            Account a = ImServer.obtain(account);
            a.name = name;
            a.avatar = avatar;
        }
    }
}
