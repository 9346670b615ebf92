/*
 * TextView that applies a custom typeface named by the ww_font_family attribute, read from XML or
 * from the theme's WWTextViewStyle. The typeface is loaded through FontUtils.loadTypeface once, in
 * the constructor. With no attribute value, the default typeface stays.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.font.FontUtils;

public class WWTextView extends AppCompatTextView {
    private String fontFamily;
    public WWTextView(Context context) {
        this(context, null);
    }

    public WWTextView(Context context, AttributeSet attrs) {
        // Routes to the three-argument constructor with the style attribute, so a theme can set
        // ww_font_family for every instance.
        this(context, attrs, R.attr.WWTextViewStyle);
    }

    public WWTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WWTextView, defStyleAttr, 0);
        if(a != null) {
            if(a.hasValue( R.styleable.WWTextView_ww_font_family)) {
                fontFamily = a.getString(R.styleable.WWTextView_ww_font_family);
            }
            // The font name has already been copied out, so the TypedArray can be recycled here as
            // the platform requires.
            a.recycle();
        }
        applyFontFamilyAttr();
    }

    private void applyFontFamilyAttr() {
        if(!TextUtils.isEmpty(fontFamily)) {
            applyFontFamily(fontFamily);
        }
    }

    private void applyFontFamily(String fontFamily) {
        setTypeface(FontUtils.loadTypeface(getContext(), fontFamily));
    }
}
