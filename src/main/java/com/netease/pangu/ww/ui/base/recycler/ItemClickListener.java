/*
 * Receives item clicks and long clicks from RecyclerAdapter, with the position and the item.
 */
package com.netease.pangu.ww.ui.base.recycler;

import android.view.View;

public interface ItemClickListener<T> {

    public void onItemClick(View view, int position, T item);

    public boolean onItemLongClick(View view, int position, T item);
}
