package com.netease.pangu.werewolf.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.a.a.d.g;
import com.a.a.g_2;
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
        if (url == null) {
            url = "";
        }
        load(imageView, Uri.parse(url));
    }

    public static void load(ImageView imageView, Uri uri) {
        loadWithResources(imageView, uri, R.drawable.home_avatar_def, R.drawable.home_avatar_def);
    }

    public static void loadWithColorPlaceholder(ImageView imageView, String url) {
        g_2.b(imageView.getContext())
            .a(url)
            .a()
            .a(R.color.gray7)
            .d()
            .b(R.color.gray7)
            .a(imageView);
    }

    private static void loadWithResources(ImageView imageView, Uri uri, int placeholder, int error) {
        Context context = imageView.getContext();
        g_2.b(context)
            .a(uri)
            .a()
            .a(new g[]{new CropCircleTransformation(context)})
            .a(placeholder)
            .d()
            .b(error)
            .a(imageView);
    }

    public static void loadRounded(ImageView imageView, Bitmap bitmap, int round) {
        Context context = imageView.getContext();
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        byte[] bytes = bs.toByteArray();
        g_2.b(context)
            .a(bytes)
            .a(com.a.a.d.b.b_2.ALL)
            .a(new g[]{new BlurTransformation(context, round)})
            .a(imageView);
    }

    public static Bitmap loadBitmap(String url) {
        return loadBitmapSized(url, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public static Bitmap loadBitmapSized(String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) g_2.b(AppContext.getContext())
                .a(url)
                .j()
                .a(com.a.a.d.b.b_2.RESULT)
                .b()
                .c(width, height)
                .get();
        } catch (Exception e)  {
            e.printStackTrace();
        }
        return bitmap;
    }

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

    public static void clearCache() {
        g_2.b(AppContext.getContext()).b();
    }
}
