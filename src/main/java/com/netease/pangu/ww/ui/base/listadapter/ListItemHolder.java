/*
 * Base for MultiTypeAdapter rows: subclasses supply the layout, find their views in initViews and
 * fill them in bindData.
 */
package com.netease.pangu.ww.ui.base.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ListItemHolder {

    protected Context context;
    protected View itemView;
    protected MultiTypeAdapter adapter;
    protected int position;

    protected View inflateItemView(LayoutInflater inflater, ViewGroup container) {
        // initViews runs right after inflation, before the adapter assigns context, so it should
        // only look up views.
        itemView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return itemView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void bindData(Object data);
}
