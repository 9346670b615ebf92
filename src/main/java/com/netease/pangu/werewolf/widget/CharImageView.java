/*
 * Renders a string as a horizontal row of images, one image per character that has a registered
 * drawable; characters without a mapping are dropped. setText reads the character map at call
 * time, so mappings added later do not change what is already shown. ImageViews are created on
 * demand and reused across calls, and extras are hidden rather than removed.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CharImageView extends LinearLayout {
    private String text = "";
    /**
     * Pool of child ImageViews. It only grows, and its size equals the longest filtered text shown
     * so far.
     */
    private final List<ImageView> imageViews = new ArrayList<ImageView>();
    private Map<Character, Integer> charDrawables = new ArrayMap<>();
    public CharImageView(Context context) {
        super(context);
        initView();
    }

    public CharImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CharImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CharImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void addCharDrawable(char c, int resId) {
        charDrawables.put(c, Integer.valueOf(resId));
    }

    /**
     * Null or empty text is stored as "". For example, with drawables for '1' and '2',
     * setText("1a2") shows two images, for '1' and '2', and hides any pooled views past the
     * second.
     */
    public void setText(String newText) {
        text = newText;
        if(TextUtils.isEmpty(text)) {
            text = "";
        }
        String supportedChars = filterSupportedChars(text);
        int newTextLength = supportedChars.length();

        ensureImageCount(newTextLength);

        int viewIndex = 0;
        for(int i = 0; i < newTextLength; i++) {
            char c = supportedChars.charAt(i);
            ImageView iv = imageViews.get(viewIndex++);
            // The map lookup cannot miss here, because filterSupportedChars kept only mapped
            // characters.
            iv.setImageDrawable(ContextCompat.getDrawable(getContext(), charDrawables.get(Character.valueOf(c))));
            iv.setVisibility(VISIBLE);
        }

        // hide the rest
        for(int i = viewIndex; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(GONE);
        }
    }

    /**
     * Returns the input with every unmapped character removed, keeping the order of the rest.
     */
    private String filterSupportedChars(String chars) {
        int length = chars.length();
        String result;
        if(length == 0) {
            result = "";
        } else {
            StringBuilder b = new StringBuilder();
            for(int i = 0; i < length; i++) {
                char c = chars.charAt(i);
                if(charDrawables.containsKey(c)) {
                    b.append(c);
                }
            }
            result = b.toString();
        }

        return result;
    }

    /**
     * Adds new ImageViews until the pool holds imageCount views; it never removes any.
     */
    private void ensureImageCount(int imageCount) {
        while(imageViews.size() < imageCount) {
            ImageView iv = new ImageView(getContext());
            imageViews.add(iv);
            addView(iv);
        }
    }
}
