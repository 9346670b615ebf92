/*
 * Extends the shared recycler view holder, which inflates layoutId into parent, and keeps the
 * given activity for subclasses as owner.
 */
package com.netease.pangu.werewolf.ui.diag.holder;

import android.view.ViewGroup;

import com.netease.pangu.ww.ui.base.BaseActivity;

public abstract class BaseViewHolder<T> extends com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder<T> {

    protected BaseActivity owner;

    public BaseActivity getOwner() {
        return owner;
    }

    public BaseViewHolder(ViewGroup parent, int layoutId, BaseActivity owner) {
        super(parent, layoutId);

        this.owner = owner;
    }
}
