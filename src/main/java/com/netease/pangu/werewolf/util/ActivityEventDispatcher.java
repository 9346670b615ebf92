package com.netease.pangu.werewolf.util;

import android.app.Activity;
import android.content.Context;

import com.netease.pangu.werewolf.service.base.code.BusinessCode;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.upgrade.UpgradeHelper;

/**
 * Acts on a failed sign-in's result code where the code calls for leaving the current screen.
 */
public final class ActivityEventDispatcher {

    private ActivityEventDispatcher() {
    }

    /**
     * A version too old starts the upgrade; a session that is no longer valid (not signed in,
     * banned) signs out. Returns false for other codes, which the caller handles itself.
     */
    public static boolean onActivityKey(Context context, int code) {
        switch (code) {
            case BusinessCode.VERSION_NOT_SUPPORTED:
                UpgradeHelper.startUpgrade(context);
                return true;
            case BusinessCode.NOT_LOGINED:
            case BusinessCode.FORBIDDEN:
                if (context instanceof Activity) {
                    SessionManager.getInstance().logoutAndExit((Activity) context);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
