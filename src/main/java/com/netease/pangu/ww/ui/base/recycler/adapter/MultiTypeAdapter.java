/*
 * Holds list items in two parallel lists, the data objects and their view types, kept the same
 * length and index-aligned by every mutator. Holder creation is handed to the single ItemDelegate,
 * and binding passes the item at the position to the holder's bind method. Attaching to a
 * RecyclerView adds a divider decoration driven by the same delegate, and detaching removes it.
 * None of the mutators notify the RecyclerView, so callers must issue the notify calls themselves.
 */
package com.netease.pangu.ww.ui.base.recycler.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.pangu.ww.ui.base.recycler.decoration.ColorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter {
    /**
     * Invariant: items.get(i) is displayed with viewTypes.get(i).
     */
    private List<Object> items = new ArrayList<>();
    private List<Integer> viewTypes = new ArrayList<>();

    protected ItemDelegate delegate;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be a BaseViewHolder, or this cast throws.
        bindItem((BaseViewHolder) holder, position);
    }

    public MultiTypeAdapter(ItemDelegate itemDelegate) {
        delegate = itemDelegate;
        // The delegate is given this adapter so it can look up items and types for positions.
        itemDelegate.setItem(this);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return delegate.createViewHolder(parent, viewType);
    }

    private ColorDividerDecoration decoration;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new decoration is created on each attach, and the field keeps it so the detach can
        // remove the same instance.
        decoration = new ColorDividerDecoration(delegate, Color.parseColor("#d9d9d9"));
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeItemDecoration(decoration);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions give -1 rather than throwing.
        return position >= 0 && position < viewTypes.size() ? viewTypes.get(position) : -1;
    }

    public int size() {
        return items.size();
    }

    public Object getItem(int position) {
        return position < items.size() && position >= 0 ? items.get(position) : null;
    }

    public void clear() {
        items.clear();
        viewTypes.clear();
    }

    public void addItem(int viewType, Object data) {
        items.add(data);
        viewTypes.add(viewType);
    }

    public void insertItems(int index, List<?> subdata, int viewType) {
        if (subdata != null && subdata.size() > 0) {

            items.addAll(index, subdata);
            for (int i = 0; i < subdata.size(); i++) {
                // Each add at the same index pushes the earlier entries right, which is fine here
                // because they all share one type. Example: inserting 3 items at index 2 adds 3
                // copies of viewType at positions 2 to 4.
                viewTypes.add(index, viewType);
            }
        }
    }

    public void insertItem(int viewType, Object dataItem, int index) {
        items.add(index, dataItem);
        viewTypes.add(index, viewType);
    }

    public void removeAt(int index) {
        // -1 is ignored, so the result of removeFirstByType can be passed straight in.
        if (index != -1) {
            items.remove(index);
            viewTypes.remove(index);
        }
    }

    public int removeFirstByType(int viewType) {
        int firstIndex = -1;
        for (int i = 0; i < size(); i++) {
            // The Integer from the list is unboxed against an int, so values are compared rather
            // than references.
            if (viewTypes.get(i) == viewType) {
                removeAt(i);
                firstIndex = i;
                break;
            }
        }
        // Returns the index that was removed, or -1 if no item has that type.
        return firstIndex;
    }

    public void removeAllByType(int viewType) {
        for (int i = 0; i < size(); i++) {
            if (viewTypes.get(i) == viewType) {
                removeAt(i);
                // the next item has moved into this index
                i--;
            }
        }
    }

    public Object findLastByType(int viewType) {
        for (int i = viewTypes.size() - 1; i >= 0; i--) {
            if (viewTypes.get(i) == viewType) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Only items that implement ItemIdProvider can match, but the position counts every item, so
     * the result is an adapter position.
     */
    public int findPosition(int viewType, long id) {
        int position = 0;
        for (Object item : items) {
            if (item instanceof ItemIdProvider) {
                if (getItemViewType(position) == viewType && id == ((ItemIdProvider) item).getItemId()) {
                    return position;
                }
            }
            position++;
        }
        return -1;
    }

    public void reset() {
        items.clear();
        viewTypes.clear();
    }
}
