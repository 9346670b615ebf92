/*
 * One entry in the share dialog: string and drawable resource ids for display, plus the target and
 * platform that a tap passes to the content and to ShareManager.
 */
package com.netease.pangu.werewolf.third.share;

import com.netease.pangu.werewolf.third.platform.PlatformType;

/**
 * 分享目标
 */
public class ShareItem {
    private int titleRes;
    private int iconRes;
    /**
     * A string resource id, as YixinShareHandler passes one here.
     */
    private int tagRes;
    private ShareTarget target;
    private PlatformType platform;

    public ShareItem(int titleRes, int iconRes, int tagRes, ShareTarget target, PlatformType platform) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.tagRes = tagRes;
        this.target = target;
        this.platform = platform;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTagRes() {
        return tagRes;
    }

    public ShareTarget getTarget() {
        return target;
    }

    public PlatformType getPlatform() {
        return platform;
    }
}
