/*
 * Static helpers that show or hide the soft keyboard around an activity's focused view.
 */
package com.netease.pangu.werewolf.login.util;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /**
     * Does nothing for a null or finishing activity. Showing with no focused view forces the
     * keyboard through toggleSoftInput, and hiding with no focused view does nothing.
     */
    public static void toggleKeyboard(Activity activity, boolean shown) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //noinspection ConstantConditions
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        if (shown) {
            if (focusView == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(focusView, 0);
            }
        } else if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void focusAndShowKeyboard(final Activity activity, final View view) {
        if (view != null) {
            view.requestFocus();
        }
        // The 200 ms delay lets focus settle first. Focus is requested again if the view lost it,
        // and the keyboard is shown in either case.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && !view.isFocused()) {
                    view.requestFocus();
                    toggleKeyboard(activity, true);
                } else {
                    toggleKeyboard(activity, true);
                }
            }
        }, 200);
    }
}
