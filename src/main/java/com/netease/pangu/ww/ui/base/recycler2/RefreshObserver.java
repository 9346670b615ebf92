/*
 * Sends every adapter change notification (full change, range change with or without payload,
 * insert and remove) to one refresh call. Moves are not overridden, and the base
 * AdapterDataObserver method does nothing, so a move does not refresh.
 */
package com.netease.pangu.ww.ui.base.recycler2;

import android.support.v7.widget.RecyclerView;

public abstract class RefreshObserver extends RecyclerView.AdapterDataObserver {

    @Override
    public void onChanged() {
        refresh();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        refresh();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        refresh();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        refresh();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        refresh();
    }

    public abstract void refresh();
}
