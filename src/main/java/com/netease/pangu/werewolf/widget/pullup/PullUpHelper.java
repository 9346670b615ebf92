/*
 * Keeps a MultiTypeAdapter's type-500 and type-501 rows in step with the pull-up flag of a
 * YXFPtrLayout; subclasses supply isLastItemVisible, which isDragEnabled consults.
 */
package com.netease.pangu.werewolf.widget.pullup;

import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;
import com.netease.pangu.ww.ui.base.recycler.policy.SelectionPolicy;

/**
 * 上拉刷新逻辑
 */
public abstract class PullUpHelper extends SelectionPolicy {

    protected MultiTypeAdapter adapter;
    protected YXFPtrLayout layout;
    private Object tag;

    public PullUpHelper(MultiTypeAdapter adapter, YXFPtrLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public boolean removeLoadingRow() {
        // Removes the first type-500 (loading) row; true when there was one.
        return adapter.removeFirstByType(500) >= 0;
    }

    @Override
    public boolean isDragEnabled() {
        // 是否是最后一条
        if (!isLastItemVisible()) {
            adapter.removeFirstByType(501);
            adapter.addItem(500, tag);
            return true;
        }
        return false;
    }

    @Override
    public boolean updatePullUp(boolean showEndRow, boolean finished) {
        // 如果选中状态，不能向上拉动
        if (finished) {
            // A null layout only skips the flag change; the rows are still updated.
            disablePullUp();
            if (showEndRow) {
                adapter.addItem(501, null);
            }
        } else {
            enablePullUp();
        }
        // The return value is just finished. A finished list with showEndRow also appends the
        // type-501 (end) row.
        return finished;
    }

    /**
     * 禁用上拉
     */
    private void disablePullUp() {
        if (null != layout) {
            layout.setPullUpEnable(false);
        }
    }

    /**
     * 启用上拉
     */
    private void enablePullUp() {
        if (null != layout) {
            layout.setPullUpEnable(true);
        }
    }

    /**
     * 恢复刷新器
     */
    public void reset() {
        // Appends a type-500 row and disables pull-up; in this class, only updatePullUp with
        // finished false enables it again.
        adapter.addItem(500, tag);
        disablePullUp();
    }

    protected abstract boolean isLastItemVisible();
}
