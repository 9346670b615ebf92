/*
 * The third-party platforms the app knows, each with a display-name string, an icon drawable, and
 * flags for sign-in and sharing. The two-argument constructor enables both flags.
 */
package com.netease.pangu.werewolf.third.platform;

import com.netease.pangu.werewolf.R;

public enum PlatformType {
    WECHAT(R.string.wechat, R.drawable.ic_third_wethat_selector),
    YIXIN(R.string.yixin, R.drawable.ic_third_yx_selector),
    QQ(R.string.qq, R.drawable.ic_third_yx_selector),
    /**
     * SMS is share-only. Because its auth flag is false, PlatformApi builds no auth handler for it
     * and AuthManager never starts a sign-in with it.
     */
    SMS(R.string.sms, R.drawable.ic_third_wethat_selector, false, true);

    PlatformType(int nameRes, int iconRes) {
        this(nameRes, iconRes, true, true);
    }

    PlatformType(int nameRes, int iconRes, boolean authSupported, boolean shareSupported) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
        this.authSupported = authSupported;
        this.shareSupported = shareSupported;
    }
    private final int nameRes ;
    private final int iconRes;
    private final boolean authSupported;
    private final boolean shareSupported;

    public boolean isAuthSupported() {
        return authSupported;
    }

    public int getNameRes() {
        return nameRes;
    }

    public boolean isShareSupported() {
        return shareSupported;
    }
}
