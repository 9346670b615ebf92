/*
 * Holds a list of items and tells an attached FormLayout how to create and bind one view per item.
 * setFormLayout must be called before setItems, setItemsSilently or notifyLayoutChanged, since
 * each of them calls into the layout.
 */
package com.netease.pangu.werewolf.widget;

import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class FormAdapter<T> {
    /**
     * getItems returns this same list, so edits made through it change the data without notifying
     * the layout.
     */
    private List<T> items = new ArrayList<>();
    private FormLayout formLayout;

    public List<T> getItems() {
        return items;
    }

    public void setFormLayout(FormLayout formLayout) {
        this.formLayout = formLayout;
    }

    public int getCount() {
        return items.size();
    }

    public View createItemView(FormLayout parent) {
        // attachToRoot is false: the parent's params size the view, but FormLayout is left to add
        // it.
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    };

    protected abstract int getLayoutId();
    public abstract void bindView(View view, T item);

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * ask FormLayout to rebuild layout, with a total rebuild cost
     */
    public void notifyLayoutChanged() {
        formLayout.rebuildChildren();
    }

    /**
     * Replaces the contents and asks for a full rebuild. The elements are copied in, so later
     * changes to newItems are not seen.
     */
    public void setItems(Collection<? extends T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyLayoutChanged();
    }

    /**
     * Same replacement, but it calls updateChildren instead of rebuildChildren.
     */
    public void setItemsSilently(Collection<? extends T> newItems) {
        items.clear();
        items.addAll(newItems);
        formLayout.updateChildren();
    }
}
