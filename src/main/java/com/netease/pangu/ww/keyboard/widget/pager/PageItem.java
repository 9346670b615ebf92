/*
 * Represents one page of a grid laid over a shared list of strings. The page index, column count
 * and row count locate this page's slice of the list. The view is created and bound once and then
 * cached. init must run before getCount or getItem are used.
 */
package com.netease.pangu.ww.keyboard.widget.pager;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 子页
 */
public abstract class PageItem {
    private int pageIndex;
    private int pageCount;
    private int columns;
    private int rows;
    private List<String> items;

    private View view;

    protected PageItem() {
    }

    protected final void init(int pageIndex, int pageCount, List<String> items, int col, int row) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.items = items;
        this.columns = col;
        this.rows = row;
    }

    private int getStartIndex() {
        // For example, page 2 of a grid with 4 columns and 3 rows starts at 2 * 4 * 3 = 24.
        return this.pageIndex * this.columns * this.rows;
    }

    public int getCount() {
        // The last page holds the remainder: 30 items at 12 per page make 3 pages, and the last
        // one has 30 - 2 * 12 = 6.
        return pageIndex == pageCount - 1 ?
               items.size() - (pageCount - 1) * columns * rows :
               columns * rows;
    }

    public String getItem(int i) {
        // i is relative to this page and runs from 0 to getCount() - 1.
        return items.get(getStartIndex() + i);
    }

    public View getView() {
        return view;
    }

    public final View obtainView(ViewGroup parent, int position) {
        // Creating and binding happen only on the first call; later calls return the cached view
        // whatever the parent or position.
        if (view == null) {
            view = createView(parent, position);
            bindView(view, position);
        }
        return view;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    protected abstract View createView(ViewGroup parent, int position);
    protected abstract void bindView(View view, int position);
}
