/*
 * ListView adapter whose rows are ListItemHolder subclasses, chosen per position by an
 * ItemTypeProvider. getView reuses the holder stored in a recycled view's tag, or creates the
 * provider's holder class by reflection and inflates it. It then binds the item at that position.
 * Holder classes get view type ids lazily in getItemViewType. Reflection and binding failures are
 * logged instead of thrown. The item list is held by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.netease.pangu.ww.ui.base.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.netease.pangu.werewolf.R;
import im.yixin.log.LogUtils;

public class MultiTypeAdapter extends BaseAdapter {

    private static final String TAG = "YXAdapter";

    private final List<?> items;

    private final LayoutInflater inflater;
    protected final Context context;
    private final Map<Class<?>, Integer> typeIds;
    private final Set<ListItemHolder> activeHolders = new HashSet<>();
    private final ItemTypeProvider typeProvider;

    public MultiTypeAdapter(Context context, List<?> items, ItemTypeProvider typeProvider) {
        this.context = context;
        this.items = items;
        this.typeProvider = typeProvider;
        this.inflater = LayoutInflater.from(context);
        this.typeIds = new HashMap<>(getViewTypeCount());
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Out-of-range positions or a null list give null instead of throwing.
        return position < 0 || items == null || position >= items.size() ? null : items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final boolean isEnabled(int position) {
        // The ListView does not treat positions reported as disabled as clickable.
        return typeProvider.isItemEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return obtainView(position, convertView, parent, true);
    }

    @Override
    public int getViewTypeCount() {
        return typeProvider.getTypeCount();
    }

    // Holder classes get view type ids in the order they are first seen.
    @Override
    public int getItemViewType(int position) {
        int typeSize = typeProvider.getTypeCount();
        // A single type needs no lookup, so every row is type 0. Example: with a type count of 3
        // and holder classes A, B, A, C at positions 0 to 3, the ids are 0, 1, 0, 2. A fourth
        // class D finds nextType 3, which is not below 3, and falls back to 0.
        if (typeSize == 1) {
            return 0;
        } else {
            Class<?> key = typeProvider.getItemClass(position);
            if (typeIds.containsKey(key)) {
                return typeIds.get(key);
            } else {
                int nextType = typeIds.size();
                if (nextType < typeSize) {
                    typeIds.put(key, nextType);
                    return nextType;
                }
            }
            return 0;
        }
    }

    public View obtainView(int position, View convertView, ViewGroup parent, boolean autoBind) {
        ListItemHolder holder = null;

        if (convertView != null) {
            View reuseView = convertView;
            // The holder is read back from the R.id.view_holder_tag tag; a recycled view without
            // that tag gets a fresh holder.
            HolderTag tag = (HolderTag) reuseView.getTag(R.id.view_holder_tag);
            if (tag != null && tag.isValid()) {
                holder = tag.holder;
            }
        }

        if (holder == null) {
            Class<? extends ListItemHolder> clazz = typeProvider.getItemClass(position);
            if (clazz != null) {
                holder = createHolder(clazz, parent);
            }
            if (holder != null) {
                View itemView = holder.itemView;
                // Two tags are set: reuse reads the keyed HolderTag, and the plain tag carries the
                // holder as well.
                itemView.setTag(R.id.view_holder_tag, new HolderTag(holder));
                itemView.setTag(holder);
            }
        }

        if (holder == null) {
            // A null holder class or a failed creation gives a null row view.
            return null;
        }

        activeHolders.add(holder);

        // The position is refreshed on every call, since a reused holder may have shown another
        // row.
        holder.position = position;
        if (autoBind) {
            bindHolder(holder, getItem(position));
        }
        return holder.itemView;
    }

    protected ListItemHolder createHolder(Class<? extends ListItemHolder> clazz, ViewGroup container) {
        ListItemHolder h = newHolder(clazz);
        if (h != null) {
            h.adapter = this;
            View itemView = h.inflateItemView(inflater, container);
            if (itemView != null) {
                h.itemView = itemView;
                // The context comes from the inflated view and is set after inflateItemView, so it
                // is not yet available while initViews runs.
                h.context = itemView.getContext();
                return h;
            }
        }
        return null;
    }

    private static ListItemHolder newHolder(Class<? extends ListItemHolder> clazz) {
        ListItemHolder holder;
        try {
            // Needs an accessible no-argument constructor; any failure is logged and gives null.
            holder = clazz.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, "create holder: " + e.getMessage());
            holder = null;
        }
        return holder;
    }

    public static void bindHolder(ListItemHolder holder, Object data) {
        try {
            // Exceptions from bindData are logged and swallowed, so one bad row does not abort the
            // list's layout pass.
            holder.bindData(data);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.error(TAG, "refresh holder: " + e.getMessage());
        }
    }

    private static final class HolderTag {
        final ListItemHolder holder;

        HolderTag(ListItemHolder holder) {
            this.holder = holder;
        }

        /**
         * Always true, so the holder of any tagged view is reused.
         */
        final boolean isValid() {
            return true;
        }
    }
}
