/*
 * Serves the SDK's views text and a drawable by small integer id. getString chooses Chinese or
 * English from the configured locale's language, and getDrawable builds a cross whose size follows
 * screen density. Unknown ids give an empty string or null.
 */
package im.yixin.sdk.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * The few resources of the SDK's own views, made in code so the SDK needs no resource files:
 * string 1 is the loading message, drawable 2 the close button.
 */
final class ResourceHelper {

    private ResourceHelper() {
    }

    static String getString(Context context, int id) {
        // Only the language code is compared, so every Chinese region gets the Chinese text and
        // any other language gets English.
        boolean chinese = Locale.CHINESE.getLanguage().equals(
                context.getResources().getConfiguration().locale.getLanguage());
        switch (id) {
            case 1:
                return chinese ? "\u52a0\u8f7d\u4e2d..." : "Loading...";
            default:
                // Unknown ids give an empty string, not null.
                return "";
        }
    }

    static Drawable getDrawable(Context context, int id) {
        switch (id) {
            case 2:
                return new CloseDrawable(context.getResources().getDisplayMetrics().density);
            default:
                return null;
        }
    }

    /** A grey cross, 24dp square. */
    private static final class CloseDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        CloseDrawable(float density) {
            // 24dp in pixels: at density 2.0, size is 48 px and the stroke 4 px.
            size = Math.round(24 * density);
            paint.setColor(0xff888888);
            paint.setStrokeWidth(2 * density);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // A quarter of the bounds width. With 48 px bounds the inset is 12, so the two lines
            // run from (12,12) to (36,36) and from (36,12) to (12,36), a cross over the middle
            // half.
            float inset = b.width() / 4f;
            canvas.drawLine(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset, paint);
            canvas.drawLine(b.right - inset, b.top + inset, b.left + inset, b.bottom - inset, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because most of the bounds stay undrawn and the antialiased lines have
            // partly transparent edges.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
