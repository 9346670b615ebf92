/*
 * Lays out one content child between an optional header above it and an optional footer below it,
 * and shifts all three by a single signed offset. Touch handling watches for vertical moves past
 * the touch slop. When the content can no longer scroll that way and a listener is set, it takes
 * the gesture, maps finger travel to offset at half rate, and reports distances and trigger
 * crossings to the listeners. Releasing past the trigger holds the header or footer open and calls
 * onRefresh or onLoadMore until refreshComplete animates back to 0. Every offset change goes
 * through setOffset, which requests a layout.
 */
package com.netease.pangu.ww.ui.base.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container around one content view: pulling down past the header's height
 * starts a refresh, pushing up past the footer's height starts a load-more; refreshComplete()
 * brings the content back.
 */
public class PtrLayout extends ViewGroup {

    /**
     * 下拉刷新回调
     */
    public interface OnPullRefreshListener {
        void onRefresh();

        void onComplete(boolean refreshSuccess, boolean delayRefresh);

        /**
         * @param offset how far the content is pulled down, 0 when retracted
         */
        void onPullDistance(int offset);

        /**
         * @param roll true once releasing would start a refresh
         */
        void onPullEnable(boolean roll);
    }

    /**
     * 上拉加载回调
     */
    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onComplete(boolean refreshSuccess, boolean delayRefresh);

        /**
         * @param offset how far the content is pushed up, 0 when retracted
         */
        void onPushDistance(int offset);

        /**
         * @param roll true once releasing would start a load-more
         */
        void onPushEnable(boolean roll);
    }

    /**
     * Offset moves half as far as the finger: 200 px of travel after the drag starts gives an
     * offset of 100.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Trigger distance in dp, used when the header or footer is missing or measured at zero
     * height; at density 1.5 it becomes 96 px.
     */
    private static final int DEFAULT_TRIGGER_DP = 64;
    private static final long ANIMATION_MS = 250;

    /**
     * Values of dragMode: the side the current drag moves the content toward, or IDLE when no drag
     * is in progress.
     */
    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int PUSHING = 2;

    private View headerView;
    private View footerView;
    /**
     * Cached content child, found lazily by getTarget and reset to null whenever the header or
     * footer changes so that it is looked up again.
     */
    private View target;

    private OnPullRefreshListener pullRefreshListener;
    private OnPushLoadMoreListener pushLoadMoreListener;

    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;

    /**
     * Set on a release past the trigger and cleared only by refreshComplete; while either is set,
     * canPullDown and canPushUp refuse new drags.
     */
    private boolean refreshing;
    private boolean loadingMore;

    private final int touchSlop;
    private final int defaultTrigger;

    private int dragMode = IDLE;
    private float initialY;
    /**
     * True once a move passed the slop in an allowed direction; onInterceptTouchEvent returns it
     * to take the gesture from the child.
     */
    private boolean beingDragged;
    /**
     * Last trigger state sent through onPullEnable or onPushEnable, so each crossing is reported
     * once rather than on every move.
     */
    private boolean rollState;

    // > 0: content moved down by this many pixels; < 0: moved up
    private int offset;
    /**
     * The running retract or hold animation; touches are not intercepted while it runs.
     */
    private ValueAnimator animator;

    public PtrLayout(Context context) {
        this(context, null);
    }

    public PtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Rounded to the nearest pixel: 64 dp at density 2 gives 128 px.
        defaultTrigger = (int) (DEFAULT_TRIGGER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            addView(view);
        }
        // Adding or removing a header can change which child is the first non-header one, so the
        // cached target is dropped.
        target = null;
    }

    public void setFooterView(View view) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = view;
        if (view != null) {
            addView(view);
        }
        target = null;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        pushLoadMoreListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    public boolean isPullDownEnable() {
        return pullDownEnable;
    }

    public boolean isPullUpEnable() {
        return pullUpEnable;
    }

    /**
     * @return true while a refresh or a load-more started by this layout has not completed
     */
    public boolean isRefreshing() {
        return refreshing || loadingMore;
    }

    /**
     * Ends a running refresh or load-more and retracts the header or footer.
     */
    public void refreshComplete() {
        if (refreshing) {
            refreshing = false;
            if (pullRefreshListener != null) {
                pullRefreshListener.onComplete(true, false);
            }
        }
        if (loadingMore) {
            loadingMore = false;
            if (pushLoadMoreListener != null) {
                pushLoadMoreListener.onComplete(true, false);
            }
        }
        // Runs whether or not anything was loading, so it also retracts a header or footer left
        // open.
        animateOffsetTo(0);
    }

    private View getTarget() {
        if (target == null) {
            // The first child that is neither header nor footer becomes the content; with none,
            // null is returned and measure, layout and the drag checks skip the content.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getTarget();
        if (content != null) {
            // Content exactly fills the layout inside its padding; header and footer get the full
            // width and whatever height they ask for, since UNSPECIFIED sets no limit.
            content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (headerView != null) {
            headerView.measure(childWidth, childHeight);
        }
        if (footerView != null) {
            footerView.measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getTarget();
        if (content != null) {
            // Content moves by offset. The header's bottom edge sits at offset, so at 0 it is just
            // above the view; a 168 px header at offset 100 spans -68 to 100. The footer starts at
            // height plus offset, just below the bottom.
            content.layout(getPaddingLeft(), getPaddingTop() + offset,
                    width - getPaddingRight(), height - getPaddingBottom() + offset);
        }
        if (headerView != null) {
            int h = headerView.getMeasuredHeight();
            headerView.layout(0, offset - h, width, offset);
        }
        if (footerView != null) {
            int h = footerView.getMeasuredHeight();
            footerView.layout(0, height + offset, width, height + offset + h);
        }
    }

    private int headerTrigger() {
        int h = headerView != null ? headerView.getMeasuredHeight() : 0;
        // Releasing after the header is pulled fully into view starts a refresh; before the first
        // measure, or for an empty header, defaultTrigger is used instead.
        return h > 0 ? h : defaultTrigger;
    }

    private int footerTrigger() {
        int h = footerView != null ? footerView.getMeasuredHeight() : 0;
        return h > 0 ? h : defaultTrigger;
    }

    private boolean canPullDown() {
        View content = getTarget();
        // A pull needs the feature enabled, a listener to receive onRefresh, nothing already
        // loading, and content that cannot scroll up any further.
        return pullDownEnable && pullRefreshListener != null && !isRefreshing()
                && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPushUp() {
        View content = getTarget();
        // Mirror of canPullDown: the content must be unable to scroll further down.
        return pullUpEnable && pushLoadMoreListener != null && !isRefreshing()
                && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the retract or hold animation runs, gestures pass to the child untouched.
        if (!isEnabled() || (animator != null && animator.isRunning())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down only records the start point and is never intercepted, so the child still
                // receives taps.
                initialY = ev.getY();
                beingDragged = false;
                dragMode = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // The move must exceed touchSlop in one direction: with a slop of 16, a move of
                // +20 starts a pull if the content is at its top.
                if (dy > touchSlop && canPullDown()) {
                    startDrag(PULLING, ev.getY());
                } else if (dy < -touchSlop && canPushUp()) {
                    startDrag(PUSHING, ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                dragMode = IDLE;
                break;
        }
        return beingDragged;
    }

    private void startDrag(int mode, float y) {
        dragMode = mode;
        beingDragged = true;
        // Resets the start to where the slop was crossed, so the offset begins at 0 instead of
        // jumping by the slop distance.
        initialY = y;
        rollState = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            // Taken down here only when no child wanted the gesture; start a drag the same way.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                initialY = ev.getY();
                // Claiming the down when enabled makes the following moves arrive here.
                return isEnabled();
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Reuses the slop and direction checks, so a drag begins here once they pass.
                onInterceptTouchEvent(ev);
            }
            return beingDragged;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // PULLING clamps offset to 0 or above and PUSHING to 0 or below, so moving back
                // past the start leaves the content at 0 rather than flipping sides. Example: 400
                // px of finger travel with a 168 px header gives offset 200, which sets roll to
                // true.
                float dy = (ev.getY() - initialY) * DRAG_RATE;
                if (dragMode == PULLING) {
                    setOffset((int) Math.max(0, dy));
                    updateRoll(offset >= headerTrigger());
                } else if (dragMode == PUSHING) {
                    setOffset((int) Math.min(0, dy));
                    updateRoll(-offset >= footerTrigger());
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP can start loading; CANCEL retracts.
                finishDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                break;
        }
        return true;
    }

    private void updateRoll(boolean roll) {
        // Listeners hear only changes, not every move.
        if (roll == rollState) {
            return;
        }
        rollState = roll;
        if (dragMode == PULLING && pullRefreshListener != null) {
            pullRefreshListener.onPullEnable(roll);
        } else if (dragMode == PUSHING && pushLoadMoreListener != null) {
            pushLoadMoreListener.onPushEnable(roll);
        }
    }

    private void finishDrag(boolean released) {
        // The mode is kept before dragMode is reset, because the branch below depends on it.
        int mode = dragMode;
        beingDragged = false;
        dragMode = IDLE;
        if (mode == PULLING && released && rollState) {
            refreshing = true;
            // Holds the offset at exactly the trigger distance, keeping the header fully in view
            // while loading, then tells the listener.
            animateOffsetTo(headerTrigger());
            pullRefreshListener.onRefresh();
        } else if (mode == PUSHING && released && rollState) {
            loadingMore = true;
            animateOffsetTo(-footerTrigger());
            pushLoadMoreListener.onLoadMore();
        } else {
            // Released short of the trigger, or cancelled: retract.
            animateOffsetTo(0);
        }
        // Cleared without going through updateRoll, so no onPullEnable(false) or
        // onPushEnable(false) is sent on release.
        rollState = false;
    }

    private void animateOffsetTo(int to) {
        // Cancelling first keeps two animators from writing offset at once; the new animation
        // starts from wherever the old one stopped.
        if (animator != null) {
            animator.cancel();
        }
        // With no distance to cover, setOffset is called directly: a non-zero value is reported
        // again, while 0 reports nothing.
        if (offset == to) {
            setOffset(to);
            return;
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(int newOffset) {
        int old = offset;
        offset = newOffset;
        // onLayout reads offset to place all three children, so a layout is requested only when
        // the value changed.
        if (old != newOffset) {
            requestLayout();
        }
        // Distances are reported for the side that moved; reaching 0 from either side tells
        // that side it is fully retracted.
        if (newOffset > 0 || (newOffset == 0 && old > 0)) {
            if (pullRefreshListener != null) {
                pullRefreshListener.onPullDistance(newOffset);
            }
        } else if (newOffset < 0 || old < 0) {
            if (pushLoadMoreListener != null) {
                // Push distances are sent as positive numbers: offset -50 reports 50, and moving
                // from -30 to 0 reports 0.
                pushLoadMoreListener.onPushDistance(-newOffset);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so its updates no longer call setOffset on a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
