/*
 * Small view helpers for the login screens: a horizontal shake animation and attaching or
 * detaching a phone text watcher.
 */
package com.netease.pangu.werewolf.login.util;

import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class LoginViewUtils {

    /**
     * Swings the view up to 20 px to either side over 600 ms. CycleInterpolator(count) repeats the
     * swing count times; for example, 3 gives three shakes.
     */
    public static void shakeView(View view, int count, Animation.AnimationListener listener) {
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setInterpolator(new CycleInterpolator(count));
        shake.setDuration(600);
        if (listener != null) {
            shake.setAnimationListener(listener);
        }
        view.startAnimation(shake);
    }

    /**
     * Attaching the watcher caps the input at 13 characters. Detaching it relaxes the cap to 30,
     * replacing any other filters.
     */
    public static void bindPhoneWatcher(EditText et, boolean addOrRemove, TextWatcher listener) {
        if (addOrRemove) {
            et.addTextChangedListener(listener);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            et.removeTextChangedListener(listener);
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }
    }
}
