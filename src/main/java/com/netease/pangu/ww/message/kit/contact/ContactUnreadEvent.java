package com.netease.pangu.ww.message.kit.contact;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread notice counts by tag after a change; the social requests box has the null tag.
 */
public class ContactUnreadEvent {

    private final Map<String, Integer> counts = new HashMap<>();

    public ContactUnreadEvent(Map<String, Integer> counts) {
        if (counts != null) {
            this.counts.putAll(counts);
        }
    }

    /**
     * A tag with no count recorded reads as 0.
     */
    public int getUnreadCount(String tag) {
        Integer count = counts.get(tag);
        return count != null ? count : 0;
    }
}
