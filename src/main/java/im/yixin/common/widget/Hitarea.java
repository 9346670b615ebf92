package im.yixin.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent overlay whose clickable part is the area of a target view elsewhere on screen:
 * a touch there goes to this view (and its click listener), a touch anywhere else is not taken,
 * so it reaches whatever lies below.
 */
public class Hitarea extends View {
    private View targetView;
    private final Rect hitRect = new Rect();
    private final int[] location = new int[2];

    public Hitarea(Context context) {
        super(context);
    }

    public Hitarea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Hitarea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTargetView(View view) {
        targetView = view;
    }

    /** The target's bounds in this view's coordinates; false when there is no laid-out target. */
    private boolean computeHitRect() {
        View target = targetView;
        if (target == null || target.getWidth() == 0 || target.getHeight() == 0) {
            return false;
        }
        target.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        getLocationOnScreen(location);
        left -= location[0];
        top -= location[1];
        hitRect.set(left, top, left + target.getWidth(), top + target.getHeight());
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (!computeHitRect() || !hitRect.contains((int) event.getX(), (int) event.getY()))) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
