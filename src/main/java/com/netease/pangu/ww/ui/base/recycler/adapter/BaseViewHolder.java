/*
 * Base RecyclerView holder that keeps the item's context and its bound data, and turns clicks into
 * overridable hooks. The adapter calls bind, which stores the data and then calls onDataBound, so
 * subclasses read the data field there. A click on the whole item goes to onItemClick, and clicks
 * on child views registered through the helpers go to onViewClicked.
 */
package com.netease.pangu.ww.ui.base.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnLongClickListener {

    protected Context context;

    protected T data;

    public T getData() {
        return data;
    }

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // The view is inflated against the parent with attachToRoot false, so the parent's layout
        // params apply, while RecyclerView itself adds the view later.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseViewHolder.this.onItemClick(v);
            }
        });
    }

    protected void bind(T data) {
        // Data is stored before the hook runs, so onDataBound and getData both see the new item.
        this.data = data;
        onDataBound();
    }

    protected abstract void onDataBound();

    public Context getContext() {
        return context;
    }

    /**
     * Each view passed in needs to be non-null, since none is checked.
     */
    protected void setClickListeners(View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClicked(v);
                }
            });
        }
    }


    protected void setClickListenersById(int... viewId) {
        for (int i = 0; i < viewId.length; i++) {
            View view = itemView.findViewById(viewId[i]);
            // IDs that are not found in the item view are skipped silently.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewClicked(v);
                    }
                });
            }
        }
    }

    /**
     * The default does nothing and returns false. Subclasses override this to react to clicks on
     * registered child views.
     */
    public boolean onViewClicked(View v) {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public void onItemClick(View v) {

    }

}
