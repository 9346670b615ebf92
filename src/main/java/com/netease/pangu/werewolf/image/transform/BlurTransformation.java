/*
 * Glide transformation that blurs each loaded bitmap with the given radius through BlurUtil.
 */
package com.netease.pangu.werewolf.image.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import im.yixin.util.BlurUtil;

public final class BlurTransformation extends BitmapTransformation {

    private int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight){
        // Starts as the input, so a blur that throws returns the unblurred bitmap instead of
        // failing the load.
        Bitmap blurBitmap = toTransform;
        try
        {
            blurBitmap = BlurUtil.blur(toTransform, radius);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blurBitmap;
    }

    @Override
    public String getId() {
        // Glide uses this id in cache keys, so including the radius keeps results for different
        // radii apart.
        return "im.yixin.media.YXFImageLoader$BlurTransformation." + radius;
    }
}
