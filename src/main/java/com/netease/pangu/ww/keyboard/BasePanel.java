/*
 * Manages a keyboard panel whose view is inflated into a shared container the first time the panel
 * is shown. After that, it shows or hides both the container and the view through two Runnables
 * posted on the container. Showing waits 200 ms, while hiding is posted to run as soon as
 * possible. Each request first cancels both pending Runnables, so only the latest request takes
 * effect.
 */
package com.netease.pangu.ww.keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePanel extends KeyboardPanel {
    protected ViewGroup container;
    private View view;
    private Runnable showAction = new Runnable() {
        @Override
        public void run() {
            container.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    };
    private Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            container.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    };

    public BasePanel(ViewGroup container) {
        this.container = container;
    }

    @Override
    protected void onInit() {
        // The subclass builds the view, and it is attached here once, because KeyboardPanel calls
        // onInit only on the first show().
        view = createView(LayoutInflater.from(container.getContext()), container);
        if (view.getLayoutParams() != null) {
            container.addView(view);
        } else {
            // When the view has no layout params, the -1, -1 values are MATCH_PARENT for width and
            // height, so the view fills the container.
            container.addView(view, -1, -1);
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * 延迟200ms后显示面板
     */
    @Override
    public void onShow() {
        // Before the first show() the view does not exist yet, and the Runnables would dereference
        // null, so the isShown() check skips that case.
        if (isShown()) {
            container.removeCallbacks(showAction);
            container.removeCallbacks(hideAction);
            container.postDelayed(showAction, 200);
        }
    }

    @Override
    public void onHide() {
        if (isShown()) {
            container.removeCallbacks(showAction);
            container.removeCallbacks(hideAction);
            // Hiding is still posted rather than run directly, so it comes after any queued work
            // on the container.
            container.post(hideAction);
        }
    }
}
