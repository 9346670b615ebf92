package im.yixin.util;

import android.view.View;

/**
 * Small view helpers. The align methods move a laid-out view by offsetting its layout position,
 * so they belong in onLayout, after the children are laid out; positions are compared in window
 * coordinates, so the views may have different parents.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** VISIBLE when true, GONE when false. */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The view's left edge, in window coordinates. */
    public static int getX(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[0];
    }

    private static int getY(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /** Moves the view vertically so its top meets the anchor's bottom. */
    public static void alignBelow(View view, View anchor) {
        int delta = getY(anchor) + anchor.getHeight() - getY(view);
        view.offsetTopAndBottom(delta);
    }

    /** Moves the view horizontally so its centre is over the anchor's centre. */
    public static void alignCenterHorizontal(View view, View anchor) {
        int delta = getX(anchor) + anchor.getWidth() / 2 - (getX(view) + view.getWidth() / 2);
        view.offsetLeftAndRight(delta);
    }
}
