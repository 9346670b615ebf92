/*
 * Gives list items a stable long ID, which MultiTypeAdapter.findPosition matches together with the
 * view type.
 */
package com.netease.pangu.ww.ui.base.recycler.adapter;

public interface ItemIdProvider {
    long getItemId();
}
