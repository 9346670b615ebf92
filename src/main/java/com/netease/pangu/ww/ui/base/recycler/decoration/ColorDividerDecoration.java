/*
 * Item decoration that hands drawing to the visible view holders. onDraw, which runs beneath the
 * item views, asks each holder that implements DrawCallback to draw the shared divider drawable.
 * onDrawOver, which runs above them, asks each one to draw the white background drawable. Spacing
 * around each item comes from the ItemDelegate's applyOffsets.
 */
package com.netease.pangu.ww.ui.base.recycler.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.pangu.ww.ui.base.recycler.adapter.ItemDelegate;
import com.netease.pangu.ww.ui.base.recycler.adapter.MultiTypeAdapter;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Both drawables are shared by every holder. A holder sets their bounds before drawing them.
     */
    ColorDrawable divider;
    ColorDrawable background;
    ItemDelegate delegate;

    public ColorDividerDecoration(ItemDelegate delegate, int dividerColor) {
        divider = new ColorDrawable(dividerColor);
        background = new ColorDrawable(Color.WHITE);
        this.delegate = delegate;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Only children currently laid out are visited, so offscreen items are never asked to
        // draw.
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof DrawCallback) {
                ((DrawCallback) holder).drawDivider(c, divider);
            }
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof DrawCallback) {
                ((DrawCallback) holder).drawBackground(c, background);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // -1 is RecyclerView.NO_POSITION, which is returned for a view that has been removed or is
        // not yet bound.
        if (position != -1) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter instanceof MultiTypeAdapter) {
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
                // The delegate writes the spacing for this adapter position into outRect, which
                // RecyclerView resets to zero before each call.
                delegate.applyOffsets(position, outRect);
            }
        }
    }
}
