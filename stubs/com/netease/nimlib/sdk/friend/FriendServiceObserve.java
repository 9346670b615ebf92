/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

/**
 * Notifies changes to my account's friends.
 */
public interface FriendServiceObserve {
    void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register);
}
