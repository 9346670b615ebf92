/*
 * Callback for changes to a RecentContactManager's recent-contact list.
 */
package com.netease.pangu.ww.e.b.recent;

public interface RecentContactListener {

    /**
     * Every call shown in the manager passes true for added.
     */
    void onRecentContactsChanged(RecentContactManager manager, boolean added);
}
