/*
 * Supplies the view holders, item offsets and position checks for one MultiTypeAdapter, and keeps
 * a back-reference to that adapter, which the adapter sets through setItem in its constructor.
 */
package com.netease.pangu.ww.ui.base.recycler.adapter;

import android.graphics.Rect;
import android.view.ViewGroup;

public abstract class ItemDelegate<T extends MultiTypeAdapter> {
    protected T item;

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    protected abstract BaseViewHolder createViewHolder(ViewGroup parent, int viewType);

    public abstract void applyOffsets(int position, Rect outRect);

    public abstract boolean isForPosition(int position);
}
