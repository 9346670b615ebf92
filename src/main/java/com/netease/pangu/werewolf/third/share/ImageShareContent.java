/*
 * Holds an image to share as a bitmap, a URL or a file path. YixinShareHandler tries these sources
 * in that order. Because hasUrl always returns true, ShareJob shows its progress dialog for every
 * image share that has a live activity and a ready handler.
 */
package com.netease.pangu.werewolf.third.share;

import android.graphics.Bitmap;

/**
 * 图片分享内容
 */
public class ImageShareContent extends ShareContent {
    private Bitmap bitmap;
    private String imageUrl;
    private String imagePath;

    public ImageShareContent() {
        super(ShareHelper.ShareType.IMAGE);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Built from the bitmap field each call rather than stored separately.
     */
    public byte[] getBitmapBytes() {
        return im.yixin.util.BitmapUtil.toBytes(bitmap, false);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    protected boolean hasUrl() {
        return true;
    }
}
