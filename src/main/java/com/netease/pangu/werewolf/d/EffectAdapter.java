/*
 * Adapts a PropsDelegate to a RecyclerView: the delegate supplies the item count and binds each
 * row, while every row is one EffectItemView. getItemId returns the position, so an id belongs to
 * a slot rather than to an item.
 */
package com.netease.pangu.werewolf.d;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.widget.EffectItemView;

class EffectAdapter<T extends PropsDelegate> extends RecyclerView.Adapter {
    private T provider;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemHolder builds only ItemViewHolder instances.
        bindItemView((EffectAdapter.ItemViewHolder) viewHolder, i);
    }

    EffectAdapter(T provider) {
        this.provider = provider;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return provider.itemCount();
    }

    public void bindItemView(ItemViewHolder holder, int position) {
        provider.bindItemView(holder, position);
    }

    /**
     * The view type is ignored; every row gets the same view class.
     */
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new EffectItemView(parent.getContext()));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        EffectItemView effectView;
        private int position;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The cast requires itemView to be an EffectItemView, which createItemHolder
            // guarantees.
            this.effectView = (EffectItemView) itemView;
        }

        public void setItemPosition(int position) {
            this.position = position;
        }

        public int getItemPosition() {
            return position;
        }
    }
}
