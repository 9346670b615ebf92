/*
 * Keeps two unread counts, notices from contact unread events and messages from recent contacts,
 * and redraws the badge from their sum after each change. With a null tag the message count is the
 * manager's total. Otherwise it adds up the unread counts of the recent contacts whose id equals
 * the tag.
 */
package com.netease.pangu.werewolf.im.widget.badge;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.pangu.ww.e.b.recent.RecentContactListener;
import com.netease.pangu.ww.e.b.recent.RecentContactManager;
import com.netease.pangu.ww.message.kit.contact.BlacklistListener;
import com.netease.pangu.ww.message.kit.contact.ContactUnreadEvent;

import java.util.List;

/**
 * Unread badge: shown while there are unread notices with the tag or unread messages from the
 * account the tag names; a null tag counts every request and every conversation. A text view
 * shows the count.
 */
public class UnreadBadgeListener implements BlacklistListener, RecentContactListener {

    private final View badge;
    private final String tag;
    /**
     * Both counts start at zero, so the constructor's refresh hides the badge until the first
     * event.
     */
    private int notices;
    private int messages;

    public UnreadBadgeListener(View badge, String tag) {
        this.badge = badge;
        this.tag = tag;
        refresh();
    }

    @Override
    public void onUnreadChanged(ContactUnreadEvent event) {
        notices = event.getUnreadCount(tag);
        refresh();
    }

    @Override
    public void onRecentContactsChanged(RecentContactManager manager, boolean added) {
        if (tag == null) {
            messages = manager.getTotalUnreadCount();
            refresh();
            return;
        }
        // A one-element array lets the anonymous callback add to the count; a failed or throwing
        // query adds nothing, so the count stays zero.
        final int[] count = {0};
        manager.queryRecentContacts2(new com.netease.nimlib.sdk.RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> contacts) {
                for (RecentContact contact : contacts) {
                    if (TextUtils.equals(contact.getContactId(), tag)) {
                        count[0] += contact.getUnreadCount();
                    }
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        messages = count[0];
        refresh();
    }

    /**
     * Clears the badge until the next change.
     */
    public void reset() {
        notices = 0;
        messages = 0;
        refresh();
    }

    private void refresh() {
        // With a null badge view the counts still update, but nothing is drawn.
        if (badge == null) {
            return;
        }
        int total = notices + messages;
        // Only a TextView gets the number, capped so that 150 shows "99+". Any other view only
        // changes its visibility.
        if (badge instanceof TextView) {
            ((TextView) badge).setText(total > 99 ? "99+" : String.valueOf(total));
        }
        badge.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
    }
}
