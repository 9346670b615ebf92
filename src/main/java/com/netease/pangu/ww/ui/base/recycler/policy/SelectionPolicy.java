package com.netease.pangu.ww.ui.base.recycler.policy;

/**
 * Default policy with swipe, move and drag all turned off; subclasses enable them.
 */
public class SelectionPolicy {

    public boolean isSwipeEnabled() {
        return false;
    }

    public boolean isMoveEnabled(boolean current, boolean collapsed) {
        return false;
    }

    public boolean isDragEnabled() {
        return false;
    }
}
