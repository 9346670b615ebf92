package com.netease.pangu.werewolf.widget.frametext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.netease.pangu.werewolf.R;

public class MarqueeTextView extends FramedTextView {

    private String text;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView, defStyleAttr, 0);
        // get the normal text
        text = a.getString(0);
        // Frames are only built when the attribute text is present, so an empty attribute leaves
        // the frames unset.
        if (!TextUtils.isEmpty(text)) {
            setTextInner(buildFrames());
        }
        a.recycle();
    }

    private String[] buildFrames() {
        // Frames shrink from three dots to one. For example, "Wait" cycles "Wait...", "Wait..",
        // "Wait.".
        return new String[]{text + "...", text + "..", text + "."};
    }

    public void setMarqueeText(String textStr) {
        // textStr must be non-null. Passing the same text leaves the running cycle alone.
        if (!textStr.equals(text)) {
            text = textStr;
            // first text
            setTextInner(buildFrames());
            // stop() must come before start() because start() does nothing while running is still
            // true.
            stop();
            start();
        }
    }

    public void setPlainText(String s) {
        // Stopping first keeps a pending frame from overwriting the plain text.
        stop();
        // Replace the frames so a later start() keeps showing the plain text, and forget the
        // marquee text so setMarqueeText builds its frames again.
        text = null;
        setTextInner(new String[]{s});
        setDisplayText(s);
        setText(s);
    }
}
