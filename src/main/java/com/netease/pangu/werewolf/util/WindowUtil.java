package com.netease.pangu.werewolf.util;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.netease.pangu.werewolf.R;

/**
 * Window flags shared by the full-screen activities and dialogs: a transparent status bar that the
 * content draws under, and a keyboard fix for that mode, where adjustResize no longer shrinks the
 * content when the soft keyboard opens.
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    /**
     * Makes the status bar transparent (API 19 and up). Call before the content is set.
     */
    public static void enableTransparentStatus(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(window);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void setStatusBarColor(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Lets the content lay out under the status bar; the views pad themselves by the status bar
     * height (see WWCompactToolbar).
     */
    public static void setFullScreenFlag(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Resizes the content to the visible part of the window while the keyboard is shown.
     * Undone by {@link #disableKeyboardFix(Window)}.
     */
    public static void enableKeyboardFix(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        View content = window.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup) || ((ViewGroup) content).getChildCount() == 0) {
            return;
        }
        if (content.getTag(R.id.ga_keyboard_fix) != null) {
            return;
        }
        KeyboardFix fix = new KeyboardFix(((ViewGroup) content).getChildAt(0));
        content.setTag(R.id.ga_keyboard_fix, fix);
        content.getViewTreeObserver().addOnGlobalLayoutListener(fix);
    }

    public static void disableKeyboardFix(Window window) {
        if (window == null) {
            return;
        }
        View content = window.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        Object tag = content.getTag(R.id.ga_keyboard_fix);
        if (tag instanceof KeyboardFix) {
            KeyboardFix fix = (KeyboardFix) tag;
            removeListener(content.getViewTreeObserver(), fix);
            fix.restore();
            content.setTag(R.id.ga_keyboard_fix, null);
        }
    }

    @SuppressWarnings("deprecation")
    private static void removeListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

    private static final class KeyboardFix implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View child;
        private final int originalHeight;
        private int lastVisibleHeight;

        KeyboardFix(View child) {
            this.child = child;
            this.originalHeight = child.getLayoutParams() != null ? child.getLayoutParams().height : ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            child.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.bottom;
            if (visibleHeight == lastVisibleHeight || visibleHeight <= 0) {
                return;
            }
            lastVisibleHeight = visibleHeight;
            int fullHeight = child.getRootView().getHeight();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // More than a quarter of the screen hidden means the keyboard is up.
            lp.height = fullHeight - visibleHeight > fullHeight / 4 ? visibleHeight : originalHeight;
            child.requestLayout();
        }

        void restore() {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp != null && lp.height != originalHeight) {
                lp.height = originalHeight;
                child.requestLayout();
            }
        }
    }
}
