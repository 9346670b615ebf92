package com.netease.pangu.ww.message.kit.contact;

/**
 * Told when the unread counts of the notice records change.
 */
public interface BlacklistListener {

    void onUnreadChanged(ContactUnreadEvent event);
}
