/*
 * Attaches a touch listener that lets a RecyclerView or ScrollView be pulled past its content
 * edges: once the view cannot scroll further in the drag's direction, the listener shifts the
 * whole view by a fraction of the finger's travel through translation. Lifting or cancelling
 * animates the translation back to zero. The view's own overscroll effect is turned off, and each
 * attached view gets its own listener state.
 */
package thirdparty.android.ui.scroll.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * iOS-style over-scroll: dragging a list past its first or last item moves the whole view with
 * resistance, and it springs back when the finger lifts.
 */
public final class OverScrollHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    // the view moves this fraction of the finger's travel past the edge
    private static final float DRAG_RATIO = 0.33f;
    private static final long BOUNCE_BACK_MS = 300;

    private OverScrollHelper() {
    }

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        attach(recyclerView, orientation == ORIENTATION_HORIZONTAL);
    }

    public static void setUpOverScroll(ScrollView scrollView) {
        attach(scrollView, false);
    }

    private static void attach(View view, boolean horizontal) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The listener returns false whenever it is not over-scrolling, so the view still gets
        // those events and scrolls normally.
        view.setOnTouchListener(new EdgeDragListener(horizontal));
    }

    static final class EdgeDragListener implements View.OnTouchListener {
        private final boolean horizontal;
        private boolean overScrolling;
        private float start;
        private float last;
        /**
         * hasLast is false after an up or cancel, so a move arriving without a fresh down re-seeds
         * last rather than computing a delta from a stale position.
         */
        private boolean hasLast;

        EdgeDragListener(boolean horizontal) {
            this.horizontal = horizontal;
        }

        private float pos(MotionEvent e) {
            return horizontal ? e.getX() : e.getY();
        }

        private boolean canScroll(View v, int direction) {
            return horizontal ? v.canScrollHorizontally(direction) : v.canScrollVertically(direction);
        }

        private void setShift(View v, float shift) {
            if (horizontal) {
                v.setTranslationX(shift);
            } else {
                v.setTranslationY(shift);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any running bounce-back, leaving the view where the finger
                    // caught it.
                    v.animate().cancel();
                    overScrolling = false;
                    last = pos(event);
                    hasLast = true;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    float p = pos(event);
                    if (!hasLast) {
                        last = p;
                        hasLast = true;
                        return false;
                    }
                    float delta = p - last;
                    last = p;
                    if (!overScrolling) {
                        // Starts only at an edge, when the drag points out of the content.
                        if ((delta > 0 && !canScroll(v, -1)) || (delta < 0 && !canScroll(v, 1))) {
                            overScrolling = true;
                            // start is the position before this move, so the first shift already
                            // covers this move; for example a 30 px pull gives a 9.9 px shift.
                            start = p - delta;
                        } else {
                            return false;
                        }
                    }
                    float shift = (p - start) * DRAG_RATIO;
                    float current = horizontal ? v.getTranslationX() : v.getTranslationY();
                    // Dragging back past the rest position hands the gesture to the view again.
                    if (current != 0 && Math.signum(shift) != Math.signum(current) || shift == 0) {
                        setShift(v, 0);
                        overScrolling = false;
                        return false;
                    }
                    setShift(v, shift);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    hasLast = false;
                    boolean was = overScrolling;
                    overScrolling = false;
                    float rest = horizontal ? v.getTranslationX() : v.getTranslationY();
                    if (was || rest != 0) {
                        bounceBack(v);
                    }
                    // The up is consumed only when a drag was being over-scrolled, but a leftover
                    // translation, say from an interrupted bounce, is still animated back.
                    return was;
                }
            }
            return false;
        }

        private void bounceBack(View v) {
            if (horizontal) {
                v.animate().translationX(0);
            } else {
                v.animate().translationY(0);
            }
            v.animate().setDuration(BOUNCE_BACK_MS).setInterpolator(new DecelerateInterpolator()).start();
        }
    }
}
