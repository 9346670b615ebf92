package com.netease.pangu.ww.ui.base.recycler.policy;

/**
 * Default list-paging policy that does nothing; PullUpHelper removes the loading row, updates the
 * pull-up state and starts loading more.
 */
public class SelectionPolicy {

    public boolean removeLoadingRow() {
        return false;
    }

    public boolean updatePullUp(boolean showEndRow, boolean finished) {
        return false;
    }

    public boolean isDragEnabled() {
        return false;
    }
}
