/*
 * Cycles a text view through frame strings, one every interval milliseconds (1000 by default).
 * Frames come from styled attributes, setTextList or setTextInner; start posts a task that begins
 * the cycle only when frames exist and the view is visible, attached and not running, after which
 * frameRunnable advances the index and reposts itself. Attach, visibility and window-focus
 * callbacks call start or stop. The current frame lives in displayText, which getDisplayText
 * returns.
 */
package com.netease.pangu.werewolf.widget.frametext;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.GameTextView;

import im.yixin.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FramedTextView extends GameTextView {

    private List<String> frames;
    private int interval;
    private int frameIndex;
    private boolean running;
    private boolean attached;
    private String displayText;

    private Handler handler = new Handler();
    /**
     * The index wraps after the last frame, so three frames show 0, 1, 2, 0; once running is
     * false, a run posts nothing further.
     */
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                frameIndex++;
                if (frameIndex == frames.size()) {
                    frameIndex = 0;
                }
                advance();
                scheduleNext();
            }
        }
    };

    public FramedTextView(Context context) {
        this(context, null);
    }

    public FramedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FramedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FramedTextView, defStyleAttr, 0);
        // Styleable index 1 is the interval in milliseconds and index 0 is the frame text array.
        interval = a.getInteger(1, 1000);
        CharSequence[] str = a.getTextArray(0);
        if (str != null) {
            String[] strArray = toStringArray(str);
            frames = Arrays.asList(strArray);
            showFirstFrame();
        }
        a.recycle();
    }

    /**
     * Entries that are not String instances, such as styled text, stay null; null or empty input
     * returns null.
     */
    private String[] toStringArray(CharSequence[] str) {
        String[] strArray = null;
        if (str != null && str.length > 0) {
            strArray = new String[str.length];
            for (int i = 0; i < str.length; i++) {
                CharSequence cs = str[i];
                if (cs instanceof String) {
                    strArray[i] = (String) cs;
                }
            }
        }
        return strArray;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Null or empty input is ignored; otherwise the frames are copied into a new mutable list, any
     * running cycle is stopped, and the cycle restarts at frame 0.
     */
    public void setTextList(String[] s) {
        if (s != null && s.length > 0) {
            if (frames == null) {
                frames = new ArrayList<String>();
            } else {
                stop();
                // the current list may be a fixed-size Arrays.asList view
                frames = new ArrayList<String>();
            }

            for (String ss : s) {
                frames.add(ss);
            }
            showFirstFrame();
            start();
        }
    }

    private void showFirstFrame() {
        displayText = frames.get(0);
    }

    /**
     * Wraps s in a fixed-size list backed by the array and shows its first entry without starting
     * or stopping the cycle, so s must not be empty.
     */
    void setTextInner(String[] s) {
        frames = new ArrayList<String>();
        frames = Arrays.asList(s);
        showFirstFrame();
    }

    public void setTextList(int resId) {
        String[] s = getResources().getStringArray(resId);
        setTextList(s);
    }

    public void setInterval(int interval) {
        // Affects only delays scheduled after this call.
        this.interval = interval;
    }

    protected void start() {

        // Attach, focus and visibility can each call start; the running check lets only one cycle
        // begin, and a stop before this task runs removes it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (frames != null && !frames.isEmpty() && getVisibility() == VISIBLE) {
                    if (attached && !running) {
                        running = true;
                        frameIndex = 0;
                        showFirstFrame();
                        setText(displayText);
                        // With frameIndex 0 this shows the first frame again, so it stays for a
                        // full interval before frame 1.
                        advance();
                        scheduleNext();
                    }
                }
            }
        });
    }

    protected void stop() {
        running = false;
        if (handler != null) {
            // Removes every pending callback on this handler, including frameRunnable and any
            // start task not yet run.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setDisplayText(String text) {
        this.displayText = text;
    }

    private void advance() {
        displayText = frames.get(frameIndex);
        needsRedraw = true;
        invalidate();
    }

    @Override
    public String getDisplayText() {
        String text;
        // Falls back to the view's own text, as a plain String, when no frame text is set.
        if (!TextUtils.isEmpty(displayText)) {
            text = displayText;
        } else {
            text = getText().toString();
            if (text == null) {
                LogUtils.debug("FramedTextView", "text==null ");
            }
        }
        return text;
    }

    private void scheduleNext() {
        handler.postDelayed(frameRunnable, interval);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stop();
    }

}
