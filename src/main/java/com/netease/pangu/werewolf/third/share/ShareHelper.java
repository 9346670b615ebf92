/*
 * Entry point of the share package. It defines the four share types and the callback interfaces
 * that content carries, creates content objects, and opens ShareDialog for a content. Filters
 * decide which items the dialog shows, and listeners hear about target choice, result and cancel.
 */
package com.netease.pangu.werewolf.third.share;

import android.app.Activity;

import com.netease.pangu.werewolf.third.platform.PlatformType;

/**
 * 支持的分享类型:文本,图片,网页,视频
 * 使用步骤:
 * 1 创建{@link ShareContent},并设置分享目标,可以使用{@link #createContent(ShareType)}
 * 大多数情况使用{@link #showShareDialog(android.app.Activity, ShareContent, boolean)} 显示分享的Dialog,也可以直接使用createWebPageContent 创建一个{@link WebPageShareContent} 对象,调用{@link ShareContent#show(android.app.Activity)}
 * 2 {@link ShareContent#shareVia(com.netease.pangu.werewolf.third.platform.PlatformType)}
 */
public class ShareHelper {
    public enum ShareType {
        TEXT,IMAGE,WEB_PAGE,VIDEO,
        ;
    }

    public static interface ShareInfoProvider {
        String getTitle();
        String getSummary();
    }

    public static interface ShareFilter {
        /**
         * 作为每个分享目标,是否展示在ShareDialog,默认都会展示
         */
        boolean accept(ShareItem item);
    }

    /**
     * onTargetSelected fires from ShareDialog before the job is queued. onShareResult fires from
     * ShareHandler once the platform replies. onCancel fires when the dialog closes without a
     * choice.
     */
    public static interface ShareListener {
        /**
         * 用户点击了分享目标
         */
        void onTargetSelected(ShareContent content, PlatformType platform);
        void onShareResult(boolean success, ShareContent content, PlatformType platform);
        void onCancel();
    }

    private static ShareContent createContent(ShareType type) {
        ShareContent content;
        switch (type) {
            // An unmatched type falls through to TEXT, so this method never returns null.
            default:
            case TEXT:
                content = new TextShareContent();
                break;
            case IMAGE:
                content = new ImageShareContent();
                break;
            case VIDEO:
                content = new VideoShareContent();
                break;
            case WEB_PAGE:
                content = new WebPageShareContent();
                break;
        }
        return content;
    }

    public static WebPageShareContent createWebPageContent() {
        return (WebPageShareContent) createContent(ShareType.WEB_PAGE);
    }

    /**
     * A null content shows nothing. The dialog is built with the two-argument constructor, so
     * touching outside cancels it either way; cancelable true only makes the window full screen.
     */
    public static void showShareDialog(Activity activity, ShareContent content, boolean cancelable) {
        if (content != null) {
            ShareDialog dialog = new ShareDialog(activity, content);
            if(cancelable){
                dialog.setFullScreen();
            }

            dialog.show();
        }
    }
}
