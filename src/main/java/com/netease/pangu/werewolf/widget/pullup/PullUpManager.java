/*
 * Combines the multi-type adapter with a PullUpHelper bound to itself and the given layout, so
 * callers reach the pull-up logic through getHelper.
 */
package com.netease.pangu.werewolf.widget.pullup;

import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;
import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

/**
 * 数据适配器 + 上拉刷新
 */
public class PullUpManager extends MultiTypeAdapter {

    private PullUpHelper helper;

    public PullUpManager(ItemDelegate delegate, YXFPtrLayout layout) {
        super(delegate);
        helper = new PullUpHelper(this, layout) {
            @Override
            protected boolean isLastItemVisible() {
                boolean hasItem = false;
                int count = PullUpManager.this.getItemCount();
                for (int i = 0; i < count; i++) {
                    int type = PullUpManager.this.getItemViewType(i);
                    if (PullUpManager.this.delegate.isForPosition(type)) {
                        hasItem = true;
                        break;
                    }
                }
                return hasItem;
            }
        };
    }


    public PullUpHelper getHelper() {
        return helper;
    }
}
