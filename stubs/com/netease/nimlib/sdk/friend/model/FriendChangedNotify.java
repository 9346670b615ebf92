/* Stand-in of the NetEase IM (NIM) SDK for this app: the real SDK and its server cannot be had, so this
 * keeps accounts, messages, recent contacts, friends, friend requests, custom notifications and user infos
 * in memory for the whole process and delivers them between accounts. */
package com.netease.nimlib.sdk.friend.model;

import java.util.List;

/**
 * Friends of my account that were added or removed.
 */
public class FriendChangedNotify {

    private final List<String> added;
    private final List<String> deleted;

    public FriendChangedNotify(List<String> added, List<String> deleted) {
        this.added = added;
        this.deleted = deleted;
    }

    public List<String> getAddedOrUpdatedFriendAccounts() {
        return added;
    }

    public List<String> getDeletedFriendAccounts() {
        return deleted;
    }
}
