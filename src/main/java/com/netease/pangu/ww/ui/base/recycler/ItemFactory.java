/*
 * Creates holders and picks view types for RecyclerAdapter; createAndAttach links each new holder
 * back to the adapter.
 */
package com.netease.pangu.ww.ui.base.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemFactory<T> {

    public abstract int getViewType(int position);

    public abstract BaseViewHolder onCreateHolder(ViewGroup parent, int viewType);

    public abstract int getItemType(T item, int position);

    final BaseViewHolder createAndAttach(RecyclerAdapter<T> adapter, ViewGroup parent, int viewType) {
        BaseViewHolder holder = onCreateHolder(parent, viewType);
        if (holder != null) {
            holder.adapter = adapter;
        }
        return holder;
    }

    public View inflateLayout(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getViewType is called with the view type, and its result is inflated as a layout
        // resource that is not attached to the parent.
        int layoutId = getViewType(viewType);
        return inflater.inflate(layoutId, parent, false);
    }
}
