/*
 * Glide transformation that cuts the largest centered square out of a bitmap and draws it as an
 * anti-aliased circle on an ARGB_8888 bitmap. That bitmap is taken from the pool when one of the
 * right size is available and created otherwise. The result is wrapped with the pool so Glide can
 * return its bitmap there.
 */
package com.netease.pangu.werewolf.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    public CropCircleTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight){
        Bitmap source = resource.get();
        // The offsets center the square. For a 300x200 source, size is 200, the width offset is
        // (300-200)/2 = 50 and the height offset is 0, so the shader is shifted 50 px left.
        int size = Math.min(source.getWidth(), source.getHeight());
        int width = (source.getWidth() - size) / 2;
        int height = (source.getHeight() - size) / 2;
        Bitmap squaredBitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (squaredBitmap == null) {
            squaredBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(squaredBitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // A square source needs no shift, so the matrix is skipped.
        if (width != 0 || height != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-width, -height);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // The radius is half the side and the circle is centered, so it touches all four edges of
        // the square.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return BitmapResource.obtain(squaredBitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // A constant id, since the transformation has no parameters, so every instance shares one
        // cache key.
        return "CropCircleTransformation()";
    }
}
