/*
 * Lays out one vote row: a title item at the left, an arrow image after it, and the other items in
 * a grid to the right. setData sorts the items by ascending votes and calls render, which rebuilds
 * the children in a fixed order: title at index 0, arrow at index 1, items from index 2 on.
 * onMeasure works out how many item cells fit beside the title and arrow and stores that count in
 * columns. onLayout then places each child by its index, using columns and the title's measured
 * size as the cell size, so measuring has to run before layout.
 */
package com.netease.pangu.werewolf.widget.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VoteItemView extends ViewGroup {

    /**
     * Data for one cell: badge shows or hides the badge image, and votes is used only for sorting.
     */
    public static class VoteItem{
        private boolean badge;
        private String text;
        private int votes;

        public VoteItem(boolean badge, String text, int votes) {
            this.badge = badge;
            this.text = text;
            this.votes = votes;
        }
    }

    private ViewGroup titleView;
    private ImageView arrowView;
    private VoteItem titleItem;
    private List<VoteItem> items;
    private final float edgePadding;    // 直接孩子对应的距离边界的距离
    private final float smallGap;
    private final float itemGap;        // item之间的间距
    /**
     * Item cells per row, set in onMeasure and used as a divisor in onLayout.
     */
    private int columns;

    public VoteItemView(Context context) {
        this(context, null);
    }

    public VoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        edgePadding = context.getResources().getDimensionPixelSize(R.dimen.size_12_dp);
        smallGap = context.getResources().getDimensionPixelSize(R.dimen.size_4_dp);
        itemGap = context.getResources().getDimensionPixelSize(R.dimen.size_7_dp);
    }

    /**
     * 设置数据。titleItem指标题那一项，items指其余待加入队列的对象的数组。
     */
    public void setData(VoteItem titleItem, List<VoteItem> items) {
        // A null argument is ignored, and the old data and children stay.
        if (titleItem == null || items == null) {
            return;
        }
        this.titleItem = titleItem;
        // The caller's list is kept and sorted in place, so the caller sees the new order too.
        this.items = items;
        Collections.sort(this.items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareVotes((VoteItem) o1, (VoteItem) o2);
            }

            public int compareVotes(VoteItem o1, VoteItem o2) {
                // Ascending order: votes 3, 1, 2 become 1, 2, 3, so the fewest votes come first.
                return o1.votes - o2.votes;
            }
        });
        render();
    }

    private View createItemView(Context context, String text, boolean badge) {
        View view = LayoutInflater.from(context).inflate(R.layout.vote_item, this, false);
        TextView textView = (TextView) view.findViewById(R.id.tv);
        textView.setText(text);
        ImageView badgeImg = (ImageView) view.findViewById(R.id.iv_badge);
        // INVISIBLE rather than GONE keeps the badge's space, so items with and without a badge
        // line up.
        badgeImg.setVisibility(badge ? VISIBLE : INVISIBLE);
        return view;
    }


    public VoteItemView render() {
        // Clearing first keeps the index order title, arrow, items that onMeasure and onLayout
        // depend on.
        removeAllViews();
        ensureItemList();
        titleView = (ViewGroup) createItemView(getContext(), titleItem.text, titleItem.badge);
        addView(titleView);
        arrowView = new ImageView(getContext());

        arrowView.setImageResource(R.drawable.pic_arrow);
        addView(arrowView);
        for (int i = 0; i < items.size(); i++) {
            View v = createItemView(getContext(), items.get(i).text, items.get(i).badge);
            addView(v);
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // There are no children before render, and titleView and arrowView are not set yet, so the
        // rest is skipped.
        if (getChildCount() == 0) {
            return;
        }

        ensureItemList();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        // Width left for items: the full width minus the arrow, the title, padding on both edges
        // and the two small gaps.
        int rightWidth = (int) ((getMeasuredWidth() - arrowView.getMeasuredWidth() - titleView.getMeasuredWidth() - edgePadding * 2 - smallGap * 2));
        // Each cell takes the title's width plus one gap, and the last cell needs no trailing gap,
        // hence the added itemGap; for example, rightWidth 200, itemGap 7 and title 60 give 207 /
        // 67 = 3 columns.
        columns = Math.max(1, (int) ((rightWidth + itemGap) / (itemGap + titleView.getMeasuredWidth())));

        // Five items in 4 columns give 2 rows. Columns is at least 1, so the division is finite.
        int rows = Math.max(1, (int) Math.ceil((float) items.size() / (float) columns));
        // The height is the rows times the title height plus the gaps between them; with no items
        // the title row still counts as one row.
        int height = (int) (rows * titleView.getMeasuredHeight() + ((rows - 1) * itemGap));
        // The width from super.onMeasure is kept; only the height is replaced.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private void ensureItemList() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) { // title

                int left = (int) edgePadding;
                // With i equal to 0 this is 0, so the title sits on the top edge.
                int top = i / columns;
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);

            } else if (i == 1) { // arrow
                // The arrow is centred on the title height plus the top margin of the title's
                // first child; for example, margin 4, title 40 and arrow 20 give top (4 + 40 - 20)
                // / 2 = 12.
                int marginTop = ((MarginLayoutParams) titleView.getChildAt(0).getLayoutParams()).topMargin;
                int left = (int) (edgePadding + titleView.getMeasuredWidth() + smallGap);
                int top = (marginTop + titleView.getMeasuredHeight() - child.getMeasuredHeight()) / 2;
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            } else { // item
                // Item i goes in column (i - 2) % columns, after the title, the arrow and two
                // small gaps; the horizontal step uses the title's width, not the item's own
                // width.
                int left = (int) (edgePadding + titleView.getMeasuredWidth() + arrowView.getMeasuredWidth() + smallGap * 2 + ((i - 2) % columns) * (itemGap + titleView.getMeasuredWidth()));
                // Integer division picks the row; with 3 columns, i = 6 is the fifth item, in row
                // 1, so top = itemGap + child height.
                int top = (int)((i - 2) / columns * (itemGap + child.getMeasuredHeight()));
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            }


        }
    }

}
