package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import im.yixin.device.util.ScreenUtil;

/**
 * Vertical list of vote result rows (VoteResultView) and the dividers between them; it also
 * works out how tall the rows need to be so the dialog can size its content.
 */
public class VoteContainer extends LinearLayout {
    /** Height of one row of up to three voter bodies. */
    private static final float ROW_HEIGHT_DP = 56f;
    /** Voters per row, as VoteResultView lays them out. */
    private static final int VOTERS_PER_ROW = 3;

    public VoteContainer(Context context) {
        this(context, null);
    }

    public VoteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Removes every row and divider.
     */
    public void reset() {
        removeAllViews();
        setOrientation(VERTICAL);
    }

    /**
     * Height of one result row: one line per three voters, and at least one line for the voted
     * player, e.g. 7 voters give 3 lines.
     */
    public static int getItemHeight(int voterCount) {
        int rows = Math.max(1, (voterCount + VOTERS_PER_ROW - 1) / VOTERS_PER_ROW);
        return rows * ScreenUtil.dpToPx(ROW_HEIGHT_DP);
    }

    /**
     * Adds this container's padding and the height and margins of every child that is not a
     * result row (the dividers) to the height the rows need.
     */
    public int getContentHeight(int rowsHeight) {
        int height = rowsHeight + getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof VoteResultView) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                height += ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
            }
            if (lp != null && lp.height > 0) {
                height += lp.height;
            } else if (child.getBackground() != null) {
                height += Math.max(0, child.getBackground().getIntrinsicHeight());
            }
        }
        return height;
    }
}
