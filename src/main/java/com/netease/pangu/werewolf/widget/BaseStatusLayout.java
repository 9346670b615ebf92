/*
 * Inflates a status layout into a caller-supplied container and switches its progress, empty and
 * retry views between loading, error and content states. A subclass picks the layout through its
 * builder's getLayoutId and supplies error text through resolveErrorText. The builder's fields are
 * copied into this object once, in the constructor. The caller's content view is touched only when
 * hide-on-empty was set on the builder, and each time it is touched the visibility listener, if
 * one is set, receives its new visibility. Any of the three status views may be absent from the
 * layout, so every step checks for null before using it.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;

/**
 * Switches a container between content, loading and error states.
 * 3 usages:
 *      1. 'showLoading' loading view
 *      2. 'showError' error view
 *      3. 'showContent' for success case, optionally with an empty hint
 */
public abstract class BaseStatusLayout {
    /**
     * The caller's own view, taken from the builder rather than looked up in the inflated layout;
     * it stays null unless setContentView was called.
     */
    private View contentView;
    private View progressBar;
    private View emptyView;
    private View retryView;
    private boolean hideContentOnEmpty;
    private VisibilityListener visibilityListener;
    private int defaultTextRes;

    protected BaseStatusLayout(BaseStatusLayoutBuilder builder) {
        // The layout is attached to the container (attachToRoot true), so the lookups below search
        // the whole container and return null for any id it lacks.
        LayoutInflater.from(builder.container.getContext()).inflate(builder.layoutId, builder.container, true);
        contentView = builder.contentView;
        progressBar = builder.container.findViewById(R.id.progress_bar);
        emptyView = builder.container.findViewById(R.id.empty);
        retryView = builder.container.findViewById(R.id.retry);
        hideContentOnEmpty = builder.hideOnEmpty;
        visibilityListener = builder.visibilityListener;
        defaultTextRes = builder.defaultTextRes;
    }

    /**
     * Hides the empty and progress views, and the content view too when hide-on-empty is set, then
     * shows the retry view with retryListener wired to it.
     */
    public void showError(Integer errorType, View.OnClickListener retryListener) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (hideContentOnEmpty && contentView != null) {
            contentView.setVisibility(View.GONE);
            if (visibilityListener != null) visibilityListener.onVisibilityChanged(contentView.getVisibility());
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
            // The click goes to a child with id retry_btn when there is one, otherwise to the
            // whole retry view.
            View retryBtn = retryView.findViewById(R.id.retry_btn);
            if (retryBtn == null) retryBtn = retryView;

            retryBtn.setOnClickListener(retryListener);

            // A result of 0 means no text, so the layout's existing retry text is kept; both
            // subclasses here return 0.
            int error = resolveErrorText(retryView.getContext(), errorType);
            if (error != 0) {
                setTextOrChildText(retryView, error);
            }
        }
    }

    /**
     * Sets text on the view itself if it is a TextView, else on its first child when that child is
     * a TextView. Any other shape is left unchanged; for example, a group whose first child is an
     * image gets no text.
     */
    private void setTextOrChildText(View view, int text) {
        if (view instanceof TextView) {
            ((TextView)view).setText(text);
        } else if (view instanceof ViewGroup) {
            ViewGroup ve = (ViewGroup)view;
            if (ve.getChildCount() > 0) {
                View child = ve.getChildAt(0);
                if (child instanceof TextView) {
                    ((TextView)child).setText(text);
                }
            }
        }
    }

    /**
     * Shows the progress view and hides the empty and retry views, plus the content view when
     * hide-on-empty is set.
     */
    public void showLoading() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (hideContentOnEmpty && contentView != null) {
            contentView.setVisibility(View.GONE);
            if (visibilityListener != null) visibilityListener.onVisibilityChanged(contentView.getVisibility());
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    /**
     * With showEmptyHint true, the empty view is shown and, under hide-on-empty, the content view
     * is hidden; with false, the empty view is hidden and the content is shown. Progress and retry
     * are hidden in both cases.
     */
    public void showContent(final boolean showEmptyHint) {
        if (emptyView != null) {
            emptyView.setVisibility(showEmptyHint ? View.VISIBLE : View.GONE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (hideContentOnEmpty && contentView != null) {
            contentView.setVisibility(showEmptyHint ? View.GONE : View.VISIBLE);
            if (!showEmptyHint) {
                // requestLayout is posted to the view's message queue rather than called inline,
                // so it runs after this method returns and after the visibility change has been
                // applied.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentView.requestLayout();
                    }
                });
            }
            if (visibilityListener != null) visibilityListener.onVisibilityChanged(contentView.getVisibility());
        }

        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }
    }

    /**
     * tells what should display when retrying
     * @param error the specific error type
     */
    public abstract int resolveErrorText(Context context, Integer error) ;

    /**
     * Holds the options that BaseStatusLayout's constructor reads directly; the fields are
     * package-private for that reason, and the setters return the builder so calls can be chained.
     */
    public abstract static class BaseStatusLayoutBuilder {
        int layoutId;
        int defaultTextRes;
        ViewGroup container;
        View contentView;
        boolean hideOnEmpty;
        VisibilityListener visibilityListener;


        public BaseStatusLayoutBuilder(ViewGroup container) {
            this.container = container;
            // getLayoutId is called from this constructor, so a subclass override runs before the
            // subclass constructor body and must not depend on that subclass's fields.
            layoutId = getLayoutId();
        }

        public BaseStatusLayoutBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public BaseStatusLayoutBuilder setHideOnEmpty(boolean hideOnEmpty) {
            this.hideOnEmpty = hideOnEmpty;
            return this;
        }

        protected abstract int getLayoutId();

        public abstract BaseStatusLayout build();
    }

    /**
     * Receives the content view's new visibility, View.VISIBLE or View.GONE, each time a show
     * method changes it.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }
}
