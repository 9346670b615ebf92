/*
 * Shows a toast saying the platform is not installed, with the platform's display name put into
 * the localized message.
 */
package com.netease.pangu.werewolf.third.platform;

import android.content.Context;

import com.netease.pangu.werewolf.R;

import im.yixin.util.ToastUtils;

public class InstallPrompt {

    public static void show(Context context, PlatformApi api) {
        String platformName = context.getString(api.getPlatformType().getNameRes());
        String notInstalled = context.getString(R.string.third_auth_platform_not_install);
        ToastUtils.showText(context, String.format(notInstalled, platformName));
    }
}
