/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. (Internal part of the stand-in.) */
package com.netease.nimlib.sdk.local;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide store standing in for the IM server: accounts and the messages of each P2P
 * conversation, in the order they were sent. Every read or change holds LOCK.
 */
final class ImServer {

    static final Object LOCK = new Object();

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, List<MessageImpl>> CONVERSATIONS = new HashMap<>();

    private static long lastEventTime;

    private ImServer() {
    }

    static Collection<Account> accounts() {
        return ACCOUNTS.values();
    }

    /** publish times keep the order events were published in, even within one millisecond */
    static long nextEventTime() {
        lastEventTime = Math.max(System.currentTimeMillis(), lastEventTime + 1);
        return lastEventTime;
    }

    static Account find(String id) {
        return id == null ? null : ACCOUNTS.get(id);
    }

    /** an account named by a login, message, request or notification is known from then on */
    static Account obtain(String id) {
        Account account = ACCOUNTS.get(id);
        if (account == null) {
            account = new Account(id);
            ACCOUNTS.put(id, account);
        }
        return account;
    }

    /** messages between a and b (either way), oldest first; the live list */
    static List<MessageImpl> conversation(String a, String b) {
        String key = a.compareTo(b) <= 0 ? a + "\u0000" + b : b + "\u0000" + a;
        List<MessageImpl> list = CONVERSATIONS.get(key);
        if (list == null) {
            list = new ArrayList<>();
            CONVERSATIONS.put(key, list);
        }
        return list;
    }
}
