package com.netease.pangu.ww.ui.base.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

/**
 * Leaves drawing to holders that implement DrawCallback and offsets to the ItemDelegate.
 */
public class ColorDividerDecoration extends RecyclerView.g {

    ColorDrawable divider;
    ColorDrawable background;
    ItemDelegate delegate;

    public ColorDividerDecoration(ItemDelegate delegate, int dividerColor) {
        divider = new ColorDrawable(dividerColor);
        background = new ColorDrawable(Color.WHITE);
        this.delegate = delegate;
    }

    @Override
    public void a(Canvas c, RecyclerView parent, RecyclerView.t state) {
        super.a(c, parent, state);
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.w holder = parent.b(child);
            if (holder instanceof DrawCallback) {
                ((DrawCallback) holder).drawDivider(c, divider);
            }
        }

    }

    @Override
    public void b(Canvas c, RecyclerView parent, RecyclerView.t state) {
        super.b(c, parent, state);
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.w holder = parent.b(child);
            if (holder instanceof DrawCallback) {
                ((DrawCallback) holder).drawBackground(c, background);
            }
        }
    }

    @Override
    public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.t state) {
        int position = parent.f(view);
        // Positions of -1, such as views being removed, get no offset.
        if (position != -1) {
            RecyclerView.a_2 adapter = parent.getAdapter();
            if (adapter instanceof MultiTypeAdapter) {
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
                delegate.applyOffsets(position, outRect);
            }
        }
    }
}
