/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

/**
 * Friends of my account. A request reaches the target as a SystemMessage (its content is the text
 * sent with the request); accepting it makes both accounts friends of each other.
 */
public interface FriendService {
    InvocationFuture<Void> addFriend(AddFriendData data);

    /**
     * Answers a pending request from account; fails with 404 when there is none.
     */
    InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree);

    /**
     * Ends the friendship on both sides; fails with 404 when account is not a friend.
     */
    InvocationFuture<Void> deleteFriend(String account);

    List<String> getFriendAccounts();

    boolean isMyFriend(String account);
}
