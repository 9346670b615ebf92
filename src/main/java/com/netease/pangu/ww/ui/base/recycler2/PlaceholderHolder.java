/*
 * Holder for rows that only show an inflated layout. Binding stores the data and then does nothing
 * more.
 */
package com.netease.pangu.ww.ui.base.recycler2;

import android.view.ViewGroup;

import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

public class PlaceholderHolder extends BaseViewHolder<Object> {
    public PlaceholderHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void onDataBound() {

    }
}
