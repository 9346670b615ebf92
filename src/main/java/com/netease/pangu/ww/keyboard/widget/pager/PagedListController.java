/*
 * Loads the nonempty lines of a raw text resource and splits them into pages of columns times rows
 * entries. It then installs those pages in the ViewPager through an ItemPagerAdapter. Subclasses
 * supply each page through createPage, and all pages share one list while each knows its own
 * slice.
 */
package com.netease.pangu.ww.keyboard.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 允许分页显示的视紧凑列表控制器，一般与ViewPager结合使用
 */
public abstract class PagedListController {
    private ViewPager viewPager;

    public PagedListController(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     *  @param itemResourceId 原始数据来自文本文件
     * @param columns 一页中有几列
     * @param rows 一页中有几行
     */
    public void setup(int itemResourceId, int columns, int rows) {
        List<String> items = readLines(viewPager.getContext(), itemResourceId);
        viewPager.setAdapter(new ItemPagerAdapter(paginate(items, columns, rows)));
    }

    private static List<String> readLines(Context context, int resId) {
        // The text is decoded with the platform default charset, and a read error is printed,
        // after which the lines read so far are returned.
        InputStream in = context.getResources().openRawResource(resId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        List<String> res = new LinkedList<>();
        try {
            while ((line = reader.readLine()) != null) {
                // Empty lines are dropped, so they never take a grid cell.
                if (!TextUtils.isEmpty(line)) {
                    res.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    private List<PageItem> paginate(List<String> items, int columns, int rows) {
        // 总页数，列表的项数除以每页的项数，若有余数加1页
        int pageCount = (items.size() - 1) / (columns * rows) + 1;
        List<PageItem> pages = new ArrayList<>(pageCount);
        for (int i = 0; i < pageCount; i++) {
            PageItem item = createPage(i);
            // init runs after createPage, so the page's list and position are not yet set while
            // the subclass constructs it.
            item.init(i, pageCount, items, columns, rows);
            pages.add(item);
        }
        return pages;
    }

    protected abstract PageItem createPage(int position);
}
