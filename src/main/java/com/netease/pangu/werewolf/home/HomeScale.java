/*
 * Keeps one static scale factor, 78% of screen width over 284dp in pixels, set by initScale.
 */
package com.netease.pangu.werewolf.home;

import android.content.Context;

import im.yixin.device.util.ScreenUtil;

public class HomeScale {

    private static float scale;

    public static void initScale(Context context) {
        HomeScale.scale = ScreenUtil.getScreenWidth(context) * 0.78f / ScreenUtil.dpToPx(284.0f);
    }

}
