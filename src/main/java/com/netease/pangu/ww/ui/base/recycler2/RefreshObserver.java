package com.netease.pangu.ww.ui.base.recycler2;

import android.support.v7.widget.RecyclerView;

/**
 * Every change notification, whatever its range or payload, collapses into a single refresh()
 * call.
 */
public abstract class RefreshObserver extends RecyclerView.c_2 {

    @Override
    public void a() {
        refresh();
    }

    @Override
    public void a(int positionStart, int itemCount) {
        refresh();
    }

    @Override
    public void a(int positionStart, int itemCount, Object payload) {
        refresh();
    }

    @Override
    public void b(int positionStart, int itemCount) {
        refresh();
    }

    @Override
    public void c(int fromPosition, int toPosition) {
        refresh();
    }

    public abstract void refresh();
}
