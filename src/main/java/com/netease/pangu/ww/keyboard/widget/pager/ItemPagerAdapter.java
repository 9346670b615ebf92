/*
 * Adapts a list of PageItem objects to a ViewPager, using each PageItem itself as the page key.
 * Each page's view is created once and cached in its PageItem, so a page that comes back into
 * range reuses the same view. The view is added to the container only when it has no parent and is
 * removed again on destroy.
 */
package com.netease.pangu.ww.keyboard.widget.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页对应一个PageItem，页面的view创建后缓存在PageItem中
 */
public class ItemPagerAdapter extends PagerAdapter {
    private List<PageItem> items;

    public ItemPagerAdapter(List<PageItem> pageItems) {
        this.items = pageItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = items.get(position).obtainView(container, position);
        // Adding is skipped when the cached view is still attached, because adding a view that
        // already has a parent throws.
        if (view.getParent() == null) {
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the PageItem keeps it cached for the next instantiateItem.
        container.removeView(((PageItem) object).getView());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        PageItem item = (PageItem) object;
        // The pager matches a child view to its key by identity with the cached view.
        return item != null && view == item.getView();
    }
}
