/*
 * Draws the view's text into an offscreen bitmap and copies that bitmap to the screen. The text is
 * drawn twice: an outline pass in the stroke colour, then a fill pass with the vertical gradient
 * (or the current text colour) and the TextView shadow on top. The bitmap is rebuilt only while
 * needsRedraw is set. Colour setters, text changes and size changes set that flag, and onDraw
 * clears it after a full redraw. When the view has no positive size there is no bitmap, and the
 * normal TextView drawing is used instead.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.font.FontUtils;
import im.yixin.device.util.ScreenUtil;
import im.yixin.log.LogUtils;

/**
 * 经过美工渲染过的文字
 */
public class GameTextView extends WWTextView {

    /**
     * Dirty flag for the offscreen bitmap. While it is false, onDraw only copies the last rendered
     * bitmap, so any change that affects the drawn text must set it.
     */
    protected boolean needsRedraw;

    /** 字的描边 */
    private int strokeColor;
    private float strokeWidth;
    /** 字渐变 */
    private int gradientStartColor;
    private int gradientEndColor;
    private LinearGradient gradient;

    /**
     * One canvas reused for every redraw; onDraw points it at the current buffer each time because
     * onSizeChanged may replace the bitmap.
     */
    private final Canvas bufferCanvas = new Canvas();

    private final Paint paint = new Paint();
    private Bitmap buffer;

    public GameTextView(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public GameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public GameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // attr
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.GameTextView, defStyle, 0);
        // Defaults: black outline of width 0, so there is no visible outline, and transparent
        // gradient ends, so no gradient is built.
        strokeColor = attributes.getColor(R.styleable.GameTextView_stv_stroke_color, Color.BLACK);
        strokeWidth = attributes.getDimension(R.styleable.GameTextView_stv_stroke_width, 0);
        gradientStartColor = attributes.getColor(R.styleable.GameTextView_stv_text_start_color, Color.TRANSPARENT);
        gradientEndColor = attributes.getColor(R.styleable.GameTextView_stv_text_end_color, Color.TRANSPARENT);
        String family = attributes.getString(R.styleable.GameTextView_stv_font_family);
        // A null or empty font family in the attributes falls back to the app's default font name
        // before the typeface is loaded.
        if (TextUtils.isEmpty(family)) {
            family = FontUtils.getDefaultFontName(context);
        }
        attributes.recycle();

        // flags
        needsRedraw = true;

        // init
        paint.setAntiAlias(true);
        // FILL_AND_STROKE lets the first pass, with a nonzero stroke width, grow each glyph
        // outward; the second pass, with width 0, then covers only the glyph body, so the grown
        // rim shows as the outline.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // font
        Typeface typeface = FontUtils.loadTypeface(context, family);
        setTypeface(typeface);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        // Only the flag is set and no redraw is requested here, so the new colour appears at the
        // next onDraw.
        needsRedraw = true;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        needsRedraw = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsRedraw = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // A new ARGB bitmap the size of the view is made for every positive size. A zero width or
        // height drops the bitmap, and onDraw then falls back to the superclass.
        super.onSizeChanged(w, h, oldW, oldH);

        // text buffer
        if (w > 0 && h > 0) {
            needsRedraw = true;
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            buffer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole custom path depends on the buffer; without it the TextView draws itself
        // normally.
        if (buffer != null) {
            if (needsRedraw) {
                Layout layout = getLayout();
                // Before the text is laid out nothing is drawn this frame, and needsRedraw stays
                // true so the next frame tries again.
                if (layout == null) {
                    return;
                }
                // size
                int w = getMeasuredWidth();
                int h = getMeasuredHeight();
                // text
                String text = getText().toString();

                // 1. 绘制前景
                int tx = (int) getPaint().measureText(text);

                // The buffer is cleared to fully transparent so that text from the last render
                // does not show through the new one.
                bufferCanvas.setBitmap(buffer);
                bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                int sx = getPaddingLeft();
                int sy = getPaddingTop();
                Drawable[] drawables = getCompoundDrawables();
                // Every non-null compound drawable is drawn at its intrinsic size with its
                // top-left corner at the padding origin.
                for (int i = 0; i < drawables.length; i++) {
                    if (drawables[i] != null) {
                        drawables[i].setBounds(sx, sy, sx + drawables[i].getIntrinsicWidth(), sy
                                + drawables[i].getIntrinsicHeight());
                        drawables[i].draw(bufferCanvas);
                    }
                }

                // The text is centred across the full measured width, whatever the gravity. For
                // example, a width of 300 and a measured text width of 120 give x = 90. The
                // TextView baseline sets y.
                int x = (w - tx) / 2;
                int y = getBaseline();

                // 1.1 普通文字
                // 描边
                paint.setStrokeWidth(strokeWidth);
                // Outline pass: stroke colour and stroke width, using the view's own text size and
                // typeface.
                paint.setColor(strokeColor);

                paint.setTextSize(getTextSize());
                paint.setTypeface(getTypeface());
                // Clears the shadow left on the shared paint by the previous fill pass, so the
                // outline is drawn without a shadow.
                paint.setShadowLayer(0, 0, 0, 0);

                String display = getDisplayText();
                if (display == null) {
                    LogUtils.debug("GameTextView", "display==null");
                }
                bufferCanvas.drawText(display, x, y, paint);

                // 1.2 渐变文字
                if (gradient == null) {
                    // The gradient is made once, and only when both end colours are
                    // non-transparent. It is then kept, so a later change of height does not
                    // rebuild it.
                    if (gradientStartColor != Color.TRANSPARENT && gradientEndColor != Color.TRANSPARENT) {
                        gradient = createGradient((int) strokeWidth, h);
                    }
                }
                paint.setStrokeWidth(0);
                paint.setShader(gradient);
                paint.setColor(getCurrentTextColor());
                // Fill pass: stroke width 0, the gradient shader if there is one, otherwise the
                // current text colour, plus the TextView's shadow settings.
                paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
                bufferCanvas.drawText(display, x, y, paint);
                // The shader is removed so that the next outline pass is drawn in plain stroke
                // colour.
                paint.setShader(null);

                needsRedraw = false;
            }

            // Copies the cached bitmap at the view origin on every frame, whether or not it was
            // just re-rendered.
            canvas.drawBitmap(buffer, 0, 0, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 绘制的文字
     */
    protected String getDisplayText() {
        // Converts the text to a plain String, so styling of a CharSequence is dropped here.
        return getText().toString();
    }

    /**
     * Builds a vertical gradient inset from the top and bottom by the stroke width plus 2dp. For
     * example, a height of 100, a padding of 3 and an offset of 4px give a gradient from y = 7 to
     * y = 93. Colours beyond those ends are clamped.
     */
    private LinearGradient createGradient(int padding, int height) {
        int offset = ScreenUtil.dpToPx(2);
        LinearGradient gradient = new LinearGradient(0, padding + offset, 0, height - padding - offset, new int[] {
                gradientStartColor, gradientEndColor,
        }, null, Shader.TileMode.CLAMP);
        return gradient;
    }

}
