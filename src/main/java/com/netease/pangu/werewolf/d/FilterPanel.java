/*
 * Adapts the local filter list to PropsDelegate: items come from FilterListProvider, rows show an
 * icon and name with the filter description, and selection needs no validation or server load. The
 * default item is the one whose display name matches the filter saved in BeautyConfig.
 */
package com.netease.pangu.werewolf.d;

import android.content.Context;
import android.text.TextUtils;

class FilterPanel extends PropsDelegate<FilterListProvider> {
    FilterPanel(Context context, StickerPurchaseView purchaseView) {
        super(context, purchaseView);
    }

    @Override
    protected Class<FilterListProvider> providerClass() {
        return FilterListProvider.class;
    }

    @Override
    protected int findDefaultIndex() {
        // Tolerates a null list and null entries; with no match, for example an unknown saved
        // name, index 0 is chosen.
        int count = items == null ? 0 : items.length;
        for (int i = 0; i < count; i++) {
            PropItem item = items[i];
            if (item == null) {
                continue;
            }

            if (TextUtils.equals(item.getDisplayName(), BeautyConfig.getInstance().getFilterName())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected int itemCount() {
        return items.length;
    }

    @Override
    void bindItemView(EffectAdapter.ItemViewHolder holder, int position) {
        // The base binding runs first, then out-of-range positions return without setting filter
        // visuals.
        super.bindItemView(holder, position);
        if (items == null || position >= items.length) {
            return;
        }

        PropItem item = items[position];

        holder.effectView.setItemIcon(item.getIconRes());
        holder.effectView.setItemText(item.getCardName());
        holder.effectView.setFilterDescVisible(true);
        holder.effectView.setStickerDescVisible(false);
    }

    @Override
    protected void validateItem(int position, DelegateCallback callback) {
        // Filters need no check, so selection completes immediately.
        callback.onComplete();
    }

    @Override
    public void loadFromServer(DelegateCallback callback) {

    }
}
