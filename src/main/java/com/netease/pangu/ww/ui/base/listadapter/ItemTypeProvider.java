/*
 * Supplies MultiTypeAdapter's view type count, per-position holder class and enabled state.
 */
package com.netease.pangu.ww.ui.base.listadapter;

public interface ItemTypeProvider {
    int getTypeCount();

    Class<? extends ListItemHolder> getItemClass(int position);

    boolean isItemEnabled(int position);
}
