/*
 * Builds a row of one-character number boxes in init, and routes each box's text watcher and key
 * listener into onBoxChanged. Each edit moves focus forward when a box fills. It then tells the
 * listener either to refresh its sent tip or, once the joined text is as long as the box count, to
 * go on to the next step. Delete in an empty box clears the previous box and focuses it.
 */
package com.netease.pangu.werewolf.login.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Verify code entry: one single-digit box per code digit. Typing moves on to the next box, delete
 * in an empty box goes back; once every box holds a digit the listener is told to go on.
 */
public class VerifyLayout extends LinearLayout {
    public interface VerifyListener {
        void refreshSentTip();

        void onNextStep();
    }

    // The game server sends 4-digit codes.
    private static final int CODE_LENGTH = 4;

    private VerifyListener listener;

    public VerifyLayout(Context context) {
        this(context, null);
    }

    public VerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The boxes exist only after this runs, and calling it again replaces them. The casts
     * elsewhere assume every child is one of these boxes.
     */
    public void init(Activity activity) {
        removeAllViews();
        for (int i = 0; i < CODE_LENGTH; i++) {
            final EditText box = new EditText(activity);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.setEms(1);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Passes the box position captured in index and whether the box now holds a
                    // character; clearing a box passes false and moves no focus.
                    onBoxChanged(index, s.length() > 0);
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts on key-down only, so one press steps back one box, and never in the
                    // first box; returning true consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.getText().length() == 0 && index > 0) {
                        EditText prev = (EditText) getChildAt(index - 1);
                        prev.setText("");
                        prev.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setWatcherLister(VerifyListener listener) {
        this.listener = listener;
    }

    private void onBoxChanged(int index, boolean filled) {
        if (filled && index + 1 < getChildCount()) {
            getChildAt(index + 1).requestFocus();
        }
        if (listener == null) {
            return;
        }
        // Each box holds at most one character, so the joined length equals the box count only
        // when every box is filled. With four boxes, "12" gives length 2 and refreshes the tip;
        // "1234" gives 4 and calls onNextStep.
        if (getTextToString().length() == getChildCount() && getChildCount() > 0) {
            listener.onNextStep();
        } else {
            listener.refreshSentTip();
        }
    }

    /** The digits typed so far, in box order. */
    public String getTextToString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            sb.append(((EditText) getChildAt(i)).getText());
        }
        return sb.toString();
    }

    /** Empties every box and puts the cursor back in the first. */
    public void reset() {
        // The listener is detached while the boxes are cleared, because each setText fires
        // onBoxChanged, which would otherwise call refreshSentTip once per box.
        VerifyListener saved = listener;
        listener = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ((EditText) getChildAt(i)).setText("");
        }
        listener = saved;
        if (getChildCount() > 0) {
            getChildAt(0).requestFocus();
        }
    }
}
