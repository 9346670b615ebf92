package com.netease.pangu.ww.ui.base.tab;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * Selection index is persisted under a key that includes stateKey, so several controllers can
 * share one Bundle.
 */
public abstract class TabController<V, T> {
    /**
     * 状态key
     */
    private final String stateKey;
    /**
     * 当前被选中的Tab
     */
    private int selectedIndex = -1;

    private List<Tab<V, T>> tabs;

    public TabController(final String stateKey) {
        this.stateKey = stateKey;
        this.tabs = new LinkedList<Tab<V, T>>();
    }

    /**
     * 保存tab选择状态
     */
    public void saveState(final Bundle bundle) {
        bundle.putInt("ww_tab_idx_" + stateKey, selectedIndex);
    }

    /**
     * 回复tab选择状态
     *
     * @param state        Saved state, may be null
     * @param defaultIndex Default tab index to select if none-saved state
     */
    public final void restoreState(final Bundle state, final int defaultIndex) {
        // Tabs are populated on every restore, which appends to the same list if called more than
        // once.
        populateTabs(tabs);

        int i = 0;
        for (Tab<V, T> tab : tabs) {
            // attach creates a view only once per tab, so repeated restores do not rebind
            // listeners.
            tab.attach(this, i++);
        }

        // A missing saved index falls back to defaultIndex; without a Bundle the default is used
        // directly.
        int index = state != null ? state.getInt("ww_tab_idx_" + stateKey, defaultIndex) : defaultIndex;
        selectTab(index, false);
    }

    /**
     * 获得tab个数
     */
    public int getTabCount() {
        return this.tabs.size();
    }

    /**
     * 设置Tab跳转
     *
     * @param index Tab index
     */
    public final void select(int index) {
        // Indexes outside the tab range are ignored.
        if (index >= 0 && index < tabs.size()) {
            selectTab(index, true);
        }
    }

    /**
     * Every other tab is deselected, and the chosen one is activated, before the listener sees the
     * change.
     */
    private void selectTab(int index, boolean withAnimation) {
        int currentIndex = 0;
        for (Tab<V, T> tab : tabs) {
            if (currentIndex == index) {
                tab.activate(currentIndex, withAnimation);
            } else {
                tab.onDeselected();
            }
            currentIndex++;
        }

        int oldIndex = selectedIndex;
        selectedIndex = index;
        onTabChanged(tabs.get(index), index, oldIndex, withAnimation);
    }

    protected abstract void populateTabs(List<Tab<V, T>> tabs);

    public String getStateKey() {
        return stateKey;
    }

    /**
     * Default implementation create an click listener which calls {@link #select(int)}.
     * Override to provide custom implementation.
     *
     * @param tab The Tab
     * @return The OnClickListener for tab click
     */
    public View.OnClickListener createClickListener(final int tab) {
        return new TabClickListener(this, tab);
    }

    /**
     * Listener method for tab change, do nothing default.
     * Override to provide the implement.
     *
     * @param tab       The Tab be activated now
     * @param tabId     The tab index
     * @param lastTabId The tab index deactivated
     * @param animate   Whether this change shall with animation or not.
     */
    protected void onTabChanged(Tab<V, T> tab, int tabId, int lastTabId, boolean animate) {
    }

    public T getTabData(int tabId) {
        return tabs.get(tabId).getData();
    }

    public Tab<V, T> getTab(int tabId) {
        return tabs.get(tabId);
    }

    public static abstract class Tab<V, T> {
        private V view;
        private T data;

        final void attach(TabController<V, T> controller, int index) {
            if (this.view == null) {
                this.view = createView(index);
                bindClickListener(view, controller.createClickListener(index));
            }
        }

        final void activate(int index, boolean animate) {
            // Data is loaded lazily on the first activation and kept for later ones.
            if (data == null) {
                data = loadData(index);
            }
            onSelected(index, animate);
        }

        protected abstract V createView(int index);

        protected abstract T loadData(int index);

        protected void onSelected(int index, boolean animate) {
        }

        protected void onDeselected() {
        }

        protected abstract void bindClickListener(V view, View.OnClickListener listener);

        public T getData() {
            return data;
        }

        public V getView() {
            return this.view;
        }

    }

    private static class TabClickListener implements View.OnClickListener {
        TabController controller;
        int index;

        public TabClickListener(TabController controller, int index) {
            this.controller = controller;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            controller.select(index);
        }
    }


    /**
     * Tab backed by a plain View whose selected state follows activation.
     */
    public abstract static class ViewTab<T> extends Tab<View, T> {
        @Override
        protected final void bindClickListener(View view, View.OnClickListener listener) {
            view.setOnClickListener(listener);
        }

        @Override
        protected void onSelected(int index, boolean animate) {
            super.onSelected(index, animate);
            if (getView() != null) {
                getView().setSelected(true);
            }
        }

        @Override
        protected void onDeselected() {
            super.onDeselected();
            if (getView() != null) {
                getView().setSelected(false);
            }
        }
    }
}
