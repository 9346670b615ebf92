package com.netease.pangu.ww.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Bitmap decoding for the image loader.
 */
public class BitmapUtils {

    /**
     * @return the image read from is, scaled to targetWidth x targetHeight, or null when is holds no image
     */
    public static Bitmap decodeScaledBitmap(InputStream is, int targetWidth, int targetHeight) {
        Bitmap decoded = BitmapFactory.decodeStream(is);
        if (decoded == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }
}
