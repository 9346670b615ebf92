package com.netease.pangu.chat.kit;

/**
 * Result of addFriendOrRequest: ACCEPT when a request was sent, ADD when an existing request was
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
