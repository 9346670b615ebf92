/*
 * Extends PtrLayout with a header loading view and a footer loading view, and passes its
 * pull-to-refresh and push-to-load-more events on to one OnRefreshListener and to two listener
 * lists. Both constructors call setupHeaderFooter(true, true). That method builds each loading
 * layout through the overridable createHeader or createFooter and, if the result is not null,
 * installs its view together with one internal listener on the base layout. Each internal listener
 * first drives its loading layout with startLoading, reset and onPull, then forwards the event to
 * whatever listeners are set.
 */
package com.netease.pangu.werewolf.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.pangu.ww.ui.base.ptr.PtrLayout;
import com.netease.pangu.ww.ui.base.ptr.PtrLoadingLayout;

import java.util.List;

public class YXFPtrLayout extends PtrLayout {

    /**
     * Set by setupHeaderFooter from createHeader; stays null when the factory returns null, and
     * setupHeader is then skipped.
     */
    protected PtrLoadingLayout headerLayout;
    protected PtrLoadingLayout footerLayout;

    /**
     * 刷新回调
     */
    public interface OnRefreshListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * Single outside callback; it hears only refresh and load-more starts, not distance,
     * completion or enable events.
     */
    private YXFPtrLayout.OnRefreshListener refreshListener;
    private List<PtrLayout.OnPullRefreshListener> pullRefreshListeners;
    private List<PtrLayout.OnPushLoadMoreListener> pushLoadMoreListeners;

    /**
     * Replaces any earlier listener; with null the loading views still animate but no outside
     * callback runs.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public YXFPtrLayout(Context context) {
        super(context);
        // Runs inside the constructor, so a subclass override of createHeader or createFooter runs
        // before that subclass's own field initialisers.
        setupHeaderFooter(true, true);
    }

    public YXFPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupHeaderFooter(true, true);
    }

    /**
     * 创建下拉刷新布局
     *
     * @return 布局
     */
    protected PtrLoadingLayout createHeader() {
        // Subclasses override this to supply another loading view; returning null leaves the
        // header without a view or listener.
        return new com.netease.pangu.ww.ui.base.ptr.impl.DefaultLoadingLayout(getContext());
    }

    /**
     * 创建上拉加载更多的布局
     *
     * @return 布局
     */
    protected PtrLoadingLayout createFooter() {
        return new com.netease.pangu.ww.ui.base.ptr.impl.DefaultLoadingLayout(getContext());
    }

    /**
     * 配置Header/Footer
     */
    public void setupHeaderFooter(boolean header, boolean footer) {
        // A false flag leaves that side's current layout and listener as they are, while a true
        // flag builds a new layout and installs a new base listener.
        if (header) {
            headerLayout = createHeader();
            if (headerLayout != null) {
                setupHeader();
            }
        }

        if (footer) {
            footerLayout = createFooter();
            if (footerLayout != null) {
                setupFooter();
            }
        }
    }

    /**
     * 设置Footer
     */
    private void setupFooter() {
        setFooterView(footerLayout.getView());
        setOnPushLoadMoreListener(new OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The spinner starts before anyone is notified, so the footer already shows
                // loading while the caller fetches.
                footerLayout.startLoading();

                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
                if (pushLoadMoreListeners != null) {
                    for (PtrLayout.OnPushLoadMoreListener listener : pushLoadMoreListeners) {
                        listener.onLoadMore();
                    }
                }
            }

            @Override
            public void onComplete(boolean refreshSuccess, boolean delayRefresh) {
                // Completion reaches only the list; refreshListener has no completion callback,
                // and the footer is not stopped here.
                if (pushLoadMoreListeners != null) {
                    for (PtrLayout.OnPushLoadMoreListener listener : pushLoadMoreListeners) {
                        listener.onComplete(refreshSuccess, delayRefresh);
                    }
                }
            }

            @Override
            public void onPushDistance(int offset) {
                // Offset 0 means the footer is back at rest; reset clears it before onPull so the
                // next push starts fresh.
                if (offset == 0) {
                    footerLayout.reset();
                }
                footerLayout.onPull(offset * 1.0f);


                if (pushLoadMoreListeners != null) {
                    for (PtrLayout.OnPushLoadMoreListener listener : pushLoadMoreListeners) {
                        listener.onPushDistance(offset);
                    }
                }
            }

            @Override
            public void onPushEnable(boolean roll) {
                if (pushLoadMoreListeners != null) {
                    for (PtrLayout.OnPushLoadMoreListener listener : pushLoadMoreListeners) {
                        listener.onPushEnable(roll);
                    }
                }
            }
        });
    }

    /**
     * 设置Header
     */
    private void setupHeader() {
        // Mirrors setupFooter for the header view and the pull-refresh listener.
        setHeaderView(headerLayout.getView());
        setOnPullRefreshListener(new OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                headerLayout.startLoading();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                if (pullRefreshListeners != null) {
                    for (PtrLayout.OnPullRefreshListener listener : pullRefreshListeners) {
                        listener.onRefresh();
                    }
                }
            }

            @Override
            public void onComplete(boolean refreshSuccess, boolean delayRefresh) {
                // The header is not stopped here either; only the list listeners hear of
                // completion.
                if (pullRefreshListeners != null) {
                    for (PtrLayout.OnPullRefreshListener listener : pullRefreshListeners) {
                        listener.onComplete(refreshSuccess, delayRefresh);
                    }
                }
            }

            @Override
            public void onPullDistance(int offset) {
                if (offset == 0) {
                    headerLayout.reset();
                }
                headerLayout.onPull(offset * 1.0f);

                // Unlike the footer path, a negative offset still moves the header view but is not
                // forwarded; for example, offset -5 reaches only headerLayout.onPull(-5f).
                if (pullRefreshListeners != null && offset >= 0) {
                    for (PtrLayout.OnPullRefreshListener listener : pullRefreshListeners) {
                        listener.onPullDistance(offset);
                    }
                }
            }

            @Override
            public void onPullEnable(boolean roll) {
                if (pullRefreshListeners != null) {
                    for (PtrLayout.OnPullRefreshListener listener : pullRefreshListeners) {
                        listener.onPullEnable(roll);
                    }
                }
            }
        });
    }

}
