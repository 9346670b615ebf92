/*
 * Base for a platform's share logic. share stores the content and dispatches it by type to one of
 * four abstract methods that subclasses implement. Results come back through onSuccess or
 * onFailure, which notify the optional callback, then the content's listener with the platform
 * type, then clear the request id and callback. buildThumbnail supplies thumbnail bytes from a
 * given bitmap, the content URL or the content's default thumbnail.
 */
package com.netease.pangu.werewolf.third.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.pangu.werewolf.third.platform.ApiHolder;
import com.netease.pangu.werewolf.third.platform.PlatformApi;

import java.util.List;

/**
 * 分享处理者
 */
public abstract class ShareHandler<API> extends ApiHolder<API> implements ShareResultListener{
    protected ShareResultListener callback;
    /**
     * Set by share and read by notifyResult and buildThumbnail, so both depend on share having run
     * first.
     */
    private ShareContent content;

    public ShareHandler(PlatformApi<API> api) {
        super(api);
    }

    public void share(ShareContent content) throws ShareException {
        this.content = content;
        // Each ShareContent subclass fixes its own type in its constructor, so each cast matches
        // the value switched on.
        switch (content.getType()) {
            case TEXT:
                shareText((TextShareContent) content);
                break;
            case IMAGE:
                shareImage((ImageShareContent) content);
                break;
            case WEB_PAGE:
                shareWebPage((WebPageShareContent) content);
                break;
            case VIDEO:
                shareVideo((VideoShareContent) content);
                break;
        }
    }

    protected abstract void shareVideo(VideoShareContent content) throws ShareException;

    protected abstract void shareWebPage(WebPageShareContent content) throws ShareException;

    protected abstract void shareImage(ImageShareContent content) throws ShareException;

    protected abstract void shareText(TextShareContent content) throws ShareException;

    public void setCallback(ShareResultListener callback) {
        this.callback = callback;
    }

    /**
     * Supplies no items by default. ShareManager skips a null list, so a platform that does not
     * override this shows nothing in the dialog.
     */
    public List<ShareItem> getShareItems(ShareHelper.ShareType shareType) {
        return null;
    }

    /**
     * Always throws, with the platform type in the message; ShareJob reports the exception through
     * onError.
     */
    protected void failShare() throws ShareException {
        throw new ShareException(getPlatformApi().getPlatformType() + " share failed");
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
        notifyResult(true);
        clearRequestId();
    }

    @Override
    public void onFailure() {
        if (callback != null) {
            callback.onFailure();
        }
        notifyResult(false);
        clearRequestId();
    }

    private void notifyResult(boolean success) {
        if (this.content.getListener() != null) {
            this.content.getListener().onShareResult(success, this.content, getPlatformApi().getPlatformType());
        }
    }

    @Override
    public void clearRequestId() {
        super.clearRequestId();
        // Dropping the callback here means a result arriving after clearing reaches no stale
        // callback.
        callback = null;
    }

    protected byte[] buildThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            // With no bitmap given, an empty content URL falls back to the content's thumbnail;
            // otherwise the URL is loaded at 150 by 150.
            if (TextUtils.isEmpty(content.getUrl())){
                bitmap = content.getThumbnail();
            } else {
                bitmap = com.netease.pangu.werewolf.image.ImageLoader.loadBitmapSized(content.getUrl(), 150, 150);
            }
        }
        if (bitmap == null) {
            bitmap = content.getThumbnail();
        }
        // The limit is 150*150 bytes. For example, a 300 by 300 bitmap at 4 bytes per pixel is
        // 360,000 bytes, which is over the limit, so it is resized to 150 by 150.
        if(bitmap.getByteCount() > 22500) {// 150*150
            bitmap = com.netease.pangu.werewolf.image.ImageLoader.resizeBitmap(bitmap, 150, 150);
        }
        return im.yixin.util.BitmapUtil.toBytes(bitmap, false);
    }
}
