package com.netease.pangu.chat.kit;

/**
 * Result of addFriendOrRequest: ADD when a request was sent, ACCEPT when an existing request was
 * accepted.
 */
public enum FriendAction {
    ADD(),
    DEL(),
    ACCEPT(),
    DENY();

    FriendAction() {
    }
}
