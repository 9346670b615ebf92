/*
 * Holds the state of one page of a filtered, paged listing: the items loaded so far, whether more
 * remain and the total count. It also carries the type filter, a filter callback, and the cursor
 * and last-key strings passed between page requests. The item list is created once and reused, and
 * resetItems clears it in place.
 */
package com.netease.pangu.ww.chat.kit.notice;

import com.netease.pangu.ww.chat.kit.filter.MessageFilter;

import java.util.LinkedList;
import java.util.List;

public class PagedResult<T> {

    private MessageType[] types;

    private String lastKey;

    private boolean hasMore;
    private int total;

    private List<T> items = new LinkedList<>();
    private MessageFilter<T> callback;
    private String cursor;

    public void setCallback(MessageFilter<T> callback) {
        this.callback = callback;
    }

    public MessageFilter<T> getCallback() {
        return callback;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getLastKey() {
        return lastKey;
    }

    public void setLastKey(String key) {
        this.lastKey = key;
    }

    public MessageType[] getTypes() {
        return types;
    }

    /**
     * The same list instance is returned for the caller to fill, so any list obtained earlier from
     * getItems is emptied as well.
     */
    public List<T> resetItems() {
        items.clear();
        return items;
    }

    public void setPageState(boolean hasMore, int total) {
        this.hasMore = hasMore;
        this.total = total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public int size() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public void setTypes(MessageType[] types) {
        this.types = types;
    }
}
