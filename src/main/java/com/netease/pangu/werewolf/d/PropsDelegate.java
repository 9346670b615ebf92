/*
 * Holds the item array behind a sticker list and handles selection and purchase for it. A subclass
 * names its DataProvider class, which is created by reflection to supply the first items;
 * loadFromServer then merges server cards into those items by id and picks the default selection
 * again. Clicks go through validateItem, which in unlock mode asks the shared StickerPurchaseView
 * to confirm a purchase for items not yet equipped, and the selection and listener change only
 * once that completes. Subclasses share items and selectedIndex, and bindItemView reads both.
 */
package com.netease.pangu.werewolf.d;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.main.result.WolfCards;

import im.yixin.log.LogUtils;

import java.util.List;

abstract class PropsDelegate<M extends DataProvider<PropItem[]>> {
    protected Context context;
    protected StickerPurchaseView purchaseView;
    protected PropItem[] items;
    /**
     * -1 means nothing is selected; findDefaultIndex replaces it after construction and after each
     * server load.
     */
    protected int selectedIndex = -1;
    private ItemCallback itemListener;
    /**
     * Guards only the array replacement in removeItem.
     */
    private final Object lock = new Object();

    private DataProvider<PropItem[]> provider;

    PropsDelegate(Context context, StickerPurchaseView purchaseView) {
        this.context = context;
        this.purchaseView = purchaseView;
        // Order matters: the provider must exist before loadItems, and items must be loaded before
        // findDefaultIndex runs. These calls run inside the base constructor, so subclass
        // overrides execute before the subclass's own field initializers.
        createProvider();
        loadItems();
        updateSelectedIndex();
    }

    private void createProvider() {
        if (provider == null) {
            Class<M> providerClass = providerClass();
            try {
                // Needs a no-argument constructor that reflection can reach; on failure provider
                // stays null, and so does items.
                provider = providerClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadItems() {
        if (provider != null) {
            this.items = provider.get();
        } else {
            LogUtils.debug("PropsDelegate", "the maker is failed");
        }
    }

    private void updateSelectedIndex() {
        this.selectedIndex = findDefaultIndex();
    }

    public void setItemListener(ItemCallback listener) {
        this.itemListener = listener;
    }

    protected boolean isUnlocked() {
        return purchaseView.isUnlockMode();
    }

    void bindItemView(final EffectAdapter.ItemViewHolder holder, final int position) {
        // Only the first cell gets the left padding.
        holder.effectView.setLeftPaddingVisible(position == 0);
        holder.itemView.setSelected(selectedIndex == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the item that is already selected does nothing; otherwise the selection
                // waits for validateItem's callback, which comes only once the item is usable.
                if (selectedIndex != position) {
                    validateItem(position, new DelegateCallback() {
                        @Override
                        public void onComplete() {
                            selectedIndex = position;
                            if (itemListener != null) {
                                itemListener.onItemSelected(items[position]);
                            }
                        }
                    });
                }
            }
        });
    }

    protected void validateItem(int index, final DelegateCallback callback) {
        LogUtils.debug("PropsDelegate", getClass().getSimpleName() + " request validate");
        // Outside unlock mode any item may be selected without owning it.
        if (!purchaseView.isUnlockMode()) {
            callback.onComplete();
            return;
        }

        // An index past the array ends validation without calling back, so the selection stays as
        // it was.
        if (items == null || items.length <= index) {
            return;
        }

        final PropItem item = items[index];
        if (item.isEquipped()) {
            callback.onComplete();
        } else {
            purchaseView.confirmPurchase(item, new StickerPurchaseView.PurchaseCallback() {
                @Override
                public void onPurchased() {
                    callback.onComplete();
                }
            });
        }
    }

    public void loadFromServer(final DelegateCallback callback) {
        purchaseView.queryStickers(new AsyncCallback() {
            @Override
            public void onResponse(RpcResponse response) {
                // The callback fires only for a successful WolfCards response; errors leave items
                // and selection untouched.
                if (response instanceof WolfCards && response.isSuccess()) {
                    List<PropItem> stickers = ((WolfCards) response).getCards();
                    mergeItems(stickers);
                    onItemsLoaded();
                    // The default index is recomputed after merging because removals may have
                    // shifted positions.
                    updateSelectedIndex();
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(CallError error) {

            }
        });
    }

    /**
     * Hook for subclasses, run after merging and before the default index is recomputed.
     */
    void onItemsLoaded() {
    }


    public void release() {
    }

    private void mergeItems(List<PropItem> propItems) {
        if (propItems == null || propItems.size() == 0) return;

        for (int i = 0; i < propItems.size(); i++) {
            PropItem propItem = propItems.get(i);
            if (propItem != null) {
                Pair<Integer, PropItem> old = findItemById(propItem.getId());
                // Server cards whose id has no local entry are dropped, so the local list decides
                // what is shown.
                if (old == null || old.second == null) {
                    // ignore
                } else if (propItem.isBeautyBoxCard() && !propItem.isUsedUp()) {
                    removeItem(old.first);
                } else {
                    old.second.copyFrom(propItem);
                }
            }
        }
    }

    private void removeItem(int index) {
        synchronized (lock) {
            // Worked example: with three items and index 1, the new two-slot array gets items[0],
            // then items[2] copied into slot 1, since newArr.length - index is 1.
            if (index < 0 || items == null || items.length == 0 || index >= items.length) {
                return;
            }
            PropItem[] newArr;
            // Removing the last remaining item leaves items null rather than empty; the lookup
            // methods treat both the same.
            if (items.length - 1 == 0) {
                newArr = null;
            } else {
                newArr = new PropItem[items.length - 1];
                System.arraycopy(items, 0, newArr, 0, index);
                System.arraycopy(items, index + 1, newArr, index, newArr.length - index);
            }
            items = newArr;
        }
    }

    private Pair<Integer, PropItem> findItemById(int id) {
        if (items == null || items.length == 0) {
            return null;
        }
        Pair<Integer, PropItem> find = null;
        for (int i = 0; i < items.length; i++) {
            // Returns the first match together with its position so removeItem can drop it.
            if (items[i].getId() == id) {
                find = Pair.create(i, items[i]);
                break;
            }
        }
        return find;
    }

    PropItem findItemByName(String name) {
        if (items == null || items.length == 0) {
            return null;
        }

        PropItem find = null;
        for (PropItem propItem : items) {
            // Matches on the file name the provider assigns; TextUtils.equals accepts nulls.
            if (TextUtils.equals(propItem.getFileName(), name)) {
                find = propItem;
                break;
            }
        }
        return find;
    }

    /**
     * The class must be instantiable by reflection; this is called from the base constructor.
     */
    protected abstract Class<M> providerClass();

    protected abstract int itemCount();

    /**
     * Called from the constructor and after each server load; on the first call subclass fields
     * are not yet set.
     */
    protected abstract int findDefaultIndex();

    interface DelegateCallback {
        void onComplete();
    }

    interface ItemCallback {
        void onItemSelected(PropItem item);
    }
}
