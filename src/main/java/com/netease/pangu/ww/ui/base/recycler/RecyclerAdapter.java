/*
 * RecyclerView adapter that hands view types and holder creation to an ItemFactory and binds each
 * item through BaseViewHolder.setData. Two shared listeners are attached to item views at bind
 * time. When a click happens, they look up the clicked view's adapter position and forward it,
 * with the item, to an ItemClickListener.
 */
package com.netease.pangu.ww.ui.base.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.Collections;
import java.util.List;

public class RecyclerAdapter<T> extends RecyclerView.Adapter {

    public List<T> items;

    public ItemFactory factory;
    public ItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    public RecyclerAdapter(List<T> items, ItemFactory factory) {
        this(items, factory, null);
    }

    public RecyclerAdapter(List<T> items, ItemFactory factory, ItemClickListener itemClickListener) {
        setItems(items);
        this.factory = factory;
        this.listener = itemClickListener;
    }

    private void setItems(List<T> items) {
        // A null list becomes an immutable empty list, so getItemCount returns 0 instead of
        // failing.
        this.items = items == null ? Collections.<T>emptyList() : items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return factory.createAndAttach(this, parent, viewType);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        holder.setData(items.get(position));
        // Listeners are attached only while a listener is set and the holder allows clicks; views
        // bound before setItemClickListener get them on their next bind.
        if (listener != null && holder.isItemClickable()) {
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return factory.getItemType(items.get(position), position);
    }

    // Position of the view inside its parent RecyclerView, or -1 when it is not attached to one.
    static int getChildPosition(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof RecyclerView) {
                // getChildAdapterPosition also returns -1 (RecyclerView.NO_POSITION) while the
                // view's position is pending an adapter update.
                return ((RecyclerView) parent).getChildAdapterPosition(view);
            }
        }
        return -1;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after items move. A value of -1 means no adapter position, and the item
                // passed is then null.
                final int position = getChildPosition(v);
                listener.onItemClick(v, position, position >= 0 ? (T) items.get(position) : null);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean handled = false;
            if (listener != null) {
                final int position = getChildPosition(v);
                // The listener's return value tells the view system whether the long click was
                // consumed.
                handled = listener.onItemLongClick(v, position, position >= 0 ? (T) items.get(position) : null);
            }
            return handled;
        }
    };
}
