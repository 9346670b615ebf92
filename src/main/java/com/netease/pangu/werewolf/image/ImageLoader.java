/*
 * Wraps Glide to load remote or local images into ImageViews as circle-cropped avatars, as plain
 * bitmaps with a color placeholder, or as blurred copies of an in-memory bitmap, and to fetch or
 * rescale bitmaps directly. The static helpers share no state apart from Glide's own caches, which
 * clearCache empties from memory.
 */
package com.netease.pangu.werewolf.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.transform.BlurTransformation;
import com.netease.pangu.werewolf.image.transform.CropCircleTransformation;
import com.netease.pangu.ww.util.image.BitmapUtils;

import im.yixin.app.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageLoader {

    public static void load(ImageView imageView, String url) {
        // A null URL is replaced with an empty string, so Uri.parse never receives null.
        if (url == null) {
            url = "";
        }
        load(imageView, Uri.parse(url));
    }

    public static void load(ImageView imageView, Uri uri) {
        // Avatars use the same default drawable both while loading and on error.
        loadWithResources(imageView, uri, R.drawable.home_avatar_def, R.drawable.home_avatar_def);
    }

    public static void loadWithColorPlaceholder(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
            .load(url)
            .asBitmap()
            .placeholder(R.color.gray7)
            .dontAnimate()
            .error(R.color.gray7)
            .into(imageView);
    }

    private static void loadWithResources(ImageView imageView, Uri uri, int placeholder, int error) {
        Context context = imageView.getContext();
        // Every loaded bitmap is cropped to a circle, and dontAnimate shows the result without
        // Glide's fade-in.
        Glide.with(context)
            .load(uri)
            .asBitmap()
            .transform(new Transformation[]{new CropCircleTransformation(context)})
            .placeholder(placeholder)
            .dontAnimate()
            .error(error)
            .into(imageView);
    }

    /**
     * Encodes the bitmap losslessly as PNG bytes so that Glide can load it like any other source,
     * then applies BlurTransformation with round as its parameter; DiskCacheStrategy.ALL caches
     * both the source bytes and the transformed result.
     */
    public static void loadRounded(ImageView imageView, Bitmap bitmap, int round) {
        Context context = imageView.getContext();
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        byte[] bytes = bs.toByteArray();
        Glide.with(context)
            .load(bytes)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .bitmapTransform(new Transformation[]{new BlurTransformation(context, round)})
            .into(imageView);
    }

    public static Bitmap loadBitmap(String url) {
        // Integer.MIN_VALUE is Glide's value for original size, so the bitmap is returned at its
        // full dimensions.
        return loadBitmapSized(url, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * get() blocks until decoding ends, so this must run off the main thread; any failure is
     * printed and null is returned. dontTransform skips scaling transforms, and RESULT caches only
     * the decoded result on disk.
     */
    public static Bitmap loadBitmapSized(String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) Glide.with(AppContext.getContext())
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontTransform()
                .into(width, height)
                .get();
        } catch (Exception e)  {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Round-trips the bitmap through PNG bytes so that BitmapUtils can decode a scaled copy from a
     * stream; any exception gives null.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        Bitmap resizedBitmap = null;
        try {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
            InputStream is = new ByteArrayInputStream(bs.toByteArray());
            resizedBitmap = BitmapUtils.decodeScaledBitmap(is, targetWidth, targetHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resizedBitmap;
    }

    /**
     * Clears only Glide's memory cache; its disk cache is kept.
     */
    public static void clearCache() {
        Glide.get(AppContext.getContext()).clearMemory();
    }
}
