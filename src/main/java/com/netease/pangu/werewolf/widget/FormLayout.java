/*
 * Arranges child views in a grid of itemPerRow columns without overriding their own width and
 * height parameters, with the children and their data supplied by a FormAdapter. Measuring runs a
 * width pass and then a height pass. The width pass measures every child, records each cell's x
 * offset and stores each row's tallest child in rowHeights. The height pass turns those row
 * heights into y offsets. Each axis follows its own SizeMode, which decides whether the total
 * size, the gap or the cell size is derived, and onLayout then places each child at its stored
 * offset plus padding.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类似于GridLayout，但是不会消除子view的width及height参数。
 */
public class FormLayout extends ViewGroup {
    public static int FLAG_ENABLED = 1;
    public static int FLAG_DISABLED = 0;
    static Lock LOCK = new Lock();
    /**
     * Horizontal gap in pixels between cells, used by the UNKNOWN_SUM_SIZE and UNKNOWN_ITEM_SIZE
     * width passes; UNKNOWN_INTERVAL computes its own gap per row instead.
     */
    private int intervalHor;
    /**
     * Vertical gap between rows; the UNKNOWN_INTERVAL height pass ignores it and derives its own.
     */
    private int intervalVer;
    /**
     * Columns per row, 3 unless set in XML; all row and index arithmetic divides by it, so it must
     * be at least 1.
     */
    private int itemPerRow;
    private SizeMode widthMode;
    private SizeMode heightMode;
    /**
     * One entry per child, giving its position relative to the padded content area; created only
     * by rebuildChildren, so children must not be measured or laid out before that call.
     */
    private List<CellOffset> cellOffsets;
    /**
     * One entry per row, written by the width pass with that row's tallest measured child and read
     * by the height pass.
     */
    private List<Integer> rowHeights;
    private FormAdapter adapter;
    /**
     * Cell height derived in measureWidth when heightMode is UNKNOWN_ITEM_SIZE, then reused by
     * measureHeightFixedItems to space the rows.
     */
    private int itemSize;
    /**
     * When true, the height passes treat every row as being as tall as the tallest row.
     */
    private boolean uniformSize;

    public FormLayout(Context context) {
        this(context, null);
    }

    public FormLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute indices 0..5 follow the order of R.styleable.FormLayout; reordering
        // that array shifts every read here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormLayout, defStyle, 0);
        intervalHor = a.getLayoutDimension(0, 0);
        intervalVer = a.getLayoutDimension(1, 0);
        itemPerRow = a.getInteger(2, 3);
        uniformSize = a.getBoolean(5, false);
        // An attribute value outside 0..2 makes fromValue throw IllegalArgumentException, so
        // inflation fails.
        widthMode = SizeMode.fromValue(a.getInt(3, 0));
        heightMode = SizeMode.fromValue(a.getInt(4, 0));
        a.recycle();
        init();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        log("onMeasure");
        if (getChildCount() == 0) {      //有些时候没有子view，直接返回
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // measureContent returns the size without padding, so padding is added on both axes here.
        MeasuredSize measuredSize = measureContent(widthMeasureSpec, heightMeasureSpec);
        int width = measuredSize.width + getPaddingLeft() + getPaddingRight();
        int height = measuredSize.height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);

    }

    public void setIntervalHor(int intervalHor) {
        this.intervalHor = intervalHor;
        // Only schedules a new measure and layout; the children are not rebuilt.
        requestLayout();
    }

    public void setIntervalVer(int intervalVer) {
        this.intervalVer = intervalVer;
        requestLayout();
    }

    public void setItemPerRow(int itemPerRow) {
        this.itemPerRow = itemPerRow;
        requestLayout();
    }

    @Override
    public void requestLayout() {
        log("requestLayout");
        super.requestLayout();
    }

    private MeasuredSize measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        // Width must come first: the width pass measures the children and fills rowHeights and the
        // x offsets, and in UNKNOWN_ITEM_SIZE height mode it also sets itemSize, all of which the
        // height pass reads.
        int width = measureWidth(widthMeasureSpec, heightMeasureSpec);
        int height = measureHeight(widthMeasureSpec, heightMeasureSpec);
        return new MeasuredSize(width, height);
    }

    private int measureWidth(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightMode == SizeMode.UNKNOWN_ITEM_SIZE) {
            int rowCnt = this.getRowCnt();
            // Splits the available height evenly after the gaps; 300 px available, an intervalVer
            // of 10 and 3 rows give (300 - 20) / 3 = 93.
            itemSize = (availableHeight(heightMeasureSpec) - intervalVer * (rowCnt - 1)) / rowCnt;
            // Padding is added back because measureChild subtracts this view's padding from the
            // spec, which leaves itemSize as the children's height budget.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemSize + getPaddingBottom() + getPaddingTop(), MeasureSpec.EXACTLY);
        }
        int width = 0;
        // UNKNOWN_SUM_SIZE adds up widths and fixed gaps, UNKNOWN_INTERVAL spreads the leftover
        // width into the gaps, and UNKNOWN_ITEM_SIZE splits the width into equal cells.
        if (widthMode == SizeMode.UNKNOWN_SUM_SIZE) {
            width = measureWidthUnknownSum(widthMeasureSpec, heightMeasureSpec);
        } else if (widthMode == SizeMode.UNKNOWN_INTERVAL) {
            width = measureWidthFixedInterval(widthMeasureSpec, heightMeasureSpec);
        } else if (widthMode == SizeMode.UNKNOWN_ITEM_SIZE) {
            width = measureWidthFixedItem(widthMeasureSpec, heightMeasureSpec);
        }
        return width;
    }

    private int measureHeight(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        if (heightMode == SizeMode.UNKNOWN_SUM_SIZE) {
            height = measureHeightUnknownSum();
        } else if (heightMode == SizeMode.UNKNOWN_INTERVAL) {
            height = measureHeightFixedInterval(heightMeasureSpec);
        } else if (heightMode == SizeMode.UNKNOWN_ITEM_SIZE) {
            height = measureHeightFixedItems(heightMeasureSpec);
        }
        return height;
    }

    /**
     * Places rows at multiples of itemSize + intervalVer, so an itemSize of 93 and a gap of 10
     * give tops of 0, 103 and 206; it reports the full available height whatever the content
     * needs.
     */
    private int measureHeightFixedItems(int heightMeasureSpec) {
        int top = 0;
        for (int i = 0; i < getRowCnt(); i++) {
            applyRowOffset(top, i);
            top += itemSize + intervalVer;
        }
        return availableHeight(heightMeasureSpec);
    }

    /**
     * Gives every cell in one row the same y; rowRange stops a short last row at the final child.
     */
    private void applyRowOffset(int offset, int row) {
        int[] range = rowRange(row);
        for (int j = range[0]; j < range[1]; j++) {
            cellOffsets.get(j).setY(offset);
        }
    }

    /**
     * Spreads the leftover height evenly between rows. With 400 px available and rows of 100, 120
     * and 80, the gap is (400 - 300) / 2 = 50, which gives tops of 0, 150 and 320. A negative gap
     * is clamped to 0.
     */
    private int measureHeightFixedInterval(int heightMeasureSpec) {
        int totalHeightDemand = 0;
        if (uniformSize) {
            Collections.max(rowHeights);
        }
        if (uniformSize) {
            int maxHeight = Collections.max(rowHeights);
            totalHeightDemand = maxHeight * rowHeights.size();
        } else {
            for (Integer rowHeight : rowHeights) {
                totalHeightDemand = totalHeightDemand + rowHeight;
            }
        }

        int availableHeight = availableHeight(heightMeasureSpec);
        if (getRowCnt() > 1) {
            // This local gap shadows the field, so the intervalVer field keeps its own value.
            int intervalVer = (availableHeight - totalHeightDemand) / (getRowCnt() - 1);
            if (intervalVer < 0) {
                log("intervalVer < 0 " + intervalVer);
                intervalVer = 0;
            }

            int totalOffset = 0;
            for (int i = 0; i < rowHeights.size(); i++) {
                applyRowOffset(totalOffset, i);

                int rowHeight = rowHeights.get(i);
                // Offsets use the tallest row's height when uniformSize is set, matching the
                // uniform total used for the interval.
                int rowOffset = uniformSize ? Collections.max(rowHeights) : rowHeight;
                totalOffset = totalOffset + rowOffset + intervalVer;
            }
        } else {
            // A single row has no gap to stretch, so every cell sits at the top.
            for (CellOffset cellOffset : cellOffsets) {
                cellOffset.setY(0);
            }
        }
        return availableHeight;

    }

    /**
     * Stacks rows with intervalVer between them and none after the last row; rows of 100 and 120
     * with a gap of 10 give tops of 0 and 110 and a total of 230.
     */
    private int measureHeightUnknownSum() {
        int totalOffset = 0;
        int maxHeight = 0;
        if (uniformSize) {
            maxHeight = Collections.max(rowHeights);
        }
        for (int i = 0; i < rowHeights.size(); i++) {
            applyRowOffset(totalOffset, i);
            int rowHeight = 0;

            if (uniformSize) {
                rowHeight = maxHeight;
            } else {
                rowHeight = rowHeights.get(i);
            }
            if (i == rowHeights.size() - 1) {
                totalOffset = totalOffset + rowHeight;
            } else {
                totalOffset = totalOffset + rowHeight + intervalVer;
            }
        }
        return totalOffset;
    }

    /**
     * Half-open child index range [start, end) of a row; with 3 per row and 7 children, row 2
     * gives [6, 7).
     */
    private int[] rowRange(int row) {
        return new int[]{itemPerRow * row, Math.min(getChildCount(), itemPerRow * (row + 1))};
    }

    /**
     * Gives every cell in a row the same exact width, (available - gaps) / items; 320 px, a gap of
     * 10 and 3 items give 100 each, while a last row of 2 items gets (320 - 10) / 2 = 155.
     * Horizontal padding is added back to the spec because measureChild subtracts it.
     */
    private int measureWidthFixedItem(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getRowCnt(); i++) {
            int itemsInRow = itemsInRow(i);
            int horInterval = itemsInRow == 1 ? 0 : intervalHor * (itemsInRow - 1);
            int childWidthSpec = MeasureSpec.makeMeasureSpec((availableWidth(widthMeasureSpec) - horInterval) / itemsInRow + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
            int[] range = rowRange(i);
            int totalOffset = 0;
            int maxHeight = 0;
            for (int j = range[0]; j < range[1]; j++) {
                View child = getChildAt(j);
                measureChild(child, childWidthSpec, heightMeasureSpec);
                cellOffsets.get(j).setX(totalOffset);
                totalOffset = totalOffset + child.getMeasuredWidth() + intervalHor;
                maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
            }
            rowHeights.set(i, maxHeight);
        }
        return availableWidth(widthMeasureSpec);
    }

    /**
     * Measures the children at their own size, then at each row end spreads the leftover width
     * into the gaps. With 300 px and three 60 px children, 120 px is left, so the gap is 60 and
     * the x offsets are 0, 120 and 240. A row with one child sits at x 0, and a negative gap is
     * clamped to 0.
     */
    private int measureWidthFixedInterval(int widthMeasureSpec, int heightMeasureSpec) {
        int availableWidth = availableWidth(widthMeasureSpec);
        int totalWidthDemand = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (isRowStart(i)) {
                totalWidthDemand = 0;
                maxHeight = 0;
            }
            View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            totalWidthDemand = totalWidthDemand + view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            maxHeight = maxHeight < childHeight ? childHeight : maxHeight;
            if (isRowEnd(i)) {
                int span = availableWidth - totalWidthDemand;
                int in = countInRow(i);
                int intervalHorThisRow;
                if (in > 1) {
                    intervalHorThisRow = span / (in - 1);
                    if (intervalHorThisRow < 0) {
                        log("intervalHorThisRow<0 " + intervalHorThisRow);
                        intervalHorThisRow = 0;
                    }
                    int rowId = rowOf(i);
                    int[] range = rowRange(rowId);
                    int totalOffset = 0;
                    for (int j = range[0]; j < range[1]; j++) {
                        View child = getChildAt(j);
                        cellOffsets.get(j).setX(totalOffset);
                        totalOffset = totalOffset + child.getMeasuredWidth() + intervalHorThisRow;
                    }
                } else {

                    cellOffsets.get(i).setX(0);
                }
                rowHeights.set(rowOf(i), maxHeight);
            }
        }
        return availableWidth;
    }

    /**
     * Uses the spec size minus padding whatever the spec mode; a spec of size 0 gives a negative
     * result.
     */
    private int availableWidth(int widthMeasureSpec) {
        return MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    }

    private int availableHeight(int heightMeasureSpec) {
        return MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Lays children out left to right with intervalHor between them, restarting at each row, and
     * returns the widest row; widths of 50 and 70 with a gap of 8 give x offsets of 0 and 58 and a
     * row width of 128.
     */
    private int measureWidthUnknownSum(int widthMeasureSpec, int heightMeasureSpec) {
        int totalOffset = 0;
        int maxHeight = 0;

        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (isRowStart(i)) {
                maxHeight = 0;
                totalOffset = 0;
            }
            View view = getChildAt(i);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            cellOffsets.get(i).setX(totalOffset);
            int childHeight = view.getMeasuredHeight();
            if (maxHeight < childHeight) {
                maxHeight = childHeight;
            }
            if (isRowEnd(i)) {
                totalOffset = totalOffset + view.getMeasuredWidth();
            } else {
                totalOffset = totalOffset + view.getMeasuredWidth() + intervalHor;
            }
            if (isRowEnd(i)) {
                if (totalWidth < totalOffset) {
                    totalWidth = totalOffset;
                }
                rowHeights.set(rowOf(i), maxHeight);
            }
        }
        return totalWidth;
    }

    /**
     * Ceiling of childCount / itemPerRow: 7 children at 3 per row give 6 / 3 + 1 = 3. With no
     * children, Java's truncating division still yields 1.
     */
    private int getRowCnt() {
        return (getChildCount() - 1) / itemPerRow + 1;
    }

    private void log(String message) {
    }

    /**
     * Index of the row's last child, capped at the final child, minus the row's first index plus
     * one; 7 children at 3 per row give, for row 2, min(6, 8) - 6 + 1 = 1.
     */
    private int itemsInRow(int row) {
        int max = itemPerRow * (row + 1) - 1;
        int min = itemPerRow * row;
        return Math.min(getChildCount() - 1, max) - min + 1;
    }

    private int countInRow(int i) {
        int rowId = rowOf(i);
        return itemsInRow(rowId);
    }

    private int rowOf(int i) {
        return i / itemPerRow;
    }

    /**
     * A child ends its row when the next index starts a new row or it is the final child, which
     * covers a short last row.
     */
    private boolean isRowEnd(int i) {
        return isRowStart(i + 1) || i == getChildCount() - 1;
    }

    private boolean isRowStart(int i) {
        return i % itemPerRow == 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        log("onLayout");
        for (int i = 0; i < getChildCount(); i++) {
            int left = cellOffsets.get(i).x + getPaddingLeft();
            int top = cellOffsets.get(i).y + getPaddingTop();
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public FormAdapter getAdapter() {
        return adapter;
    }

    /**
     * Registers this layout with the adapter but creates no children; rebuildChildren must be
     * called before the grid shows any items.
     */
    public void setAdapter(FormAdapter adapter) {
        this.adapter = adapter;
        adapter.setFormLayout(this);
    }

    /**
     * Discards every child and, from the adapter, recreates one item view and one offset per item,
     * plus a zeroed height for each row. It must run before the first measure with children and
     * again whenever the item count changes.
     */
    public void rebuildChildren() {
        removeAllViews();
        cellOffsets = new ArrayList<CellOffset>();
        rowHeights = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.createItemView(this);
            addView(view);
            cellOffsets.add(new CellOffset());
            adapter.bindView(view, adapter.getItem(i));
        }
        int rowCnt = getRowCnt();
        for (int i = 0; i < rowCnt; i++) {
            rowHeights.add(0);
        }
    }

    /**
     * Rebinds the existing views to the adapter's items in place and keeps the offsets and row
     * data; it throws IllegalStateException when the counts differ, since the per-child lists
     * would no longer match.
     */
    public void updateChildren() {
        if (getChildCount() != adapter.getCount()) {
            throw new IllegalStateException("Dont call it if size change " + getChildCount() + " " + adapter.getCount());
        }
        for (int i = 0; i < getChildCount(); i++) {
            Object object = adapter.getItem(i);
            View child = getChildAt(i);
            adapter.bindView(child, object);
        }
    }

    /**
     * Integer values match the XML attribute values; fromValue scans them and throws
     * IllegalArgumentException for any other number.
     */
    private enum SizeMode {
        UNKNOWN_SUM_SIZE(0),
        UNKNOWN_INTERVAL(1),
        UNKNOWN_ITEM_SIZE(2);
        int value;

        SizeMode(int i) {
            this.value = i;
        }

        static SizeMode fromValue(int value) {
            for (SizeMode sizeMode : SizeMode.values()) {
                if (sizeMode.value == value) {
                    return sizeMode;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Cell position relative to the top-left of the padded content area; x is written by the width
     * pass and y by the height pass.
     */
    private static class CellOffset {
        int x;
        int y;

        public void setX(int totalWidth) {
            this.x = totalWidth;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    private static class MeasuredSize {
        int width;
        int height;

        public MeasuredSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static class Lock {
    }
}
