/*
 * Base holder used by RecyclerAdapter: initView runs once from the constructor, and bindData runs
 * on each setData, which keeps the previous item in oldData.
 */
package com.netease.pangu.ww.ui.base.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public T data;

    public T oldData;

    public RecyclerAdapter<T> adapter;

    public final Context context;

    public BaseViewHolder(ViewGroup parent, View itemView) {
        super(itemView);
        this.context = parent.getContext();
        // Runs inside the constructor, before subclass field initializers, so values assigned here
        // may be overwritten by them.
        initView();
    }

    public abstract void initView();

    protected abstract void bindData(T data);

    public boolean isItemClickable() {
        return true;
    }

    final void setData(T data) {
        this.oldData = this.data;
        this.data = data;
        bindData(data);
    }
}
